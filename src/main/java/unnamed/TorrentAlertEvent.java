/*
 * A concrete TorrentAlert built directly from a native libtorrent alert.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.alert;

public final class TorrentAlertEvent extends TorrentAlert {
    public TorrentAlertEvent(final alert alert) {
        super(alert);
    }
}
