package unnamed;

import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.remove_flags_t;

/**
 * Flags passed when a torrent is removed from the session.
 */
public final class RemoveFlags {
    /** No extra flags: the cache folder is emptied by the caller. */
    public static final remove_flags_t ALWAYS = new remove_flags_t(libtorrent_jni.new_remove_flags_t());
}
