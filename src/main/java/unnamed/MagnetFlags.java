package unnamed;

import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_flags_t;

/**
 * A metadata fetch runs outside the session's queue (auto_managed cleared), uploads nothing and
 * stops once it has the metadata.
 */
public final class MagnetFlags {
    /**
     * Each flag is read from the native library once, when the class loads.
     */
    public static final torrent_flags_t AUTO_MANAGED = new torrent_flags_t(libtorrent_jni.auto_managed_get());
    public static final torrent_flags_t UPLOAD_MODE = new torrent_flags_t(libtorrent_jni.upload_mode_get());
    public static final torrent_flags_t STOP_WHEN_READY = new torrent_flags_t(libtorrent_jni.stop_when_ready_get());
}
