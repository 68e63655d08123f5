package unnamed;

import com.frostwire.jlibtorrent.swig.alert;

public class TorrentAlert {
    public final alert alert;

    public TorrentAlert(alert alert) {
        this.alert = alert;
    }
}
