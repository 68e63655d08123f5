package unnamed;

import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_flags_t;

/**
 * A metadata fetch runs outside the session's queue (auto_managed cleared), uploads nothing and
 * stops once it has the metadata.
 */
public final class MagnetFlags {
    public static final torrent_flags_t CLEARED = new torrent_flags_t(libtorrent_jni.auto_managed_get());
    public static final torrent_flags_t SET_FIRST = new torrent_flags_t(libtorrent_jni.upload_mode_get());
    public static final torrent_flags_t SET_SECOND = new torrent_flags_t(libtorrent_jni.stop_when_ready_get());
}
