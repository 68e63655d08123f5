/*
 * Wraps a native libtorrent torrent_handle. Also exposes save_info_dict as a shared resume-data
 * flag constant, read once when the class loads.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.resume_data_flags_t;
import com.frostwire.jlibtorrent.swig.torrent_handle;

public final class TorrentHandleWrapper {
    public static final resume_data_flags_t resumeFlags;

    static {
        libtorrent_jni.new_status_flags_t();
        resumeFlags = torrent_handle.save_info_dict;
    }

    public final torrent_handle handle;

    public TorrentHandleWrapper(final torrent_handle handle) {
        this.handle = handle;
    }
}
