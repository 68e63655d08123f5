// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class torrent_handle {
    /** Resume data that carries the torrent's metadata. */
    public static final resume_data_flags_t save_info_dict = new resume_data_flags_t(libtorrent_jni.torrent_handle_save_info_dict_get());

    public final long swigCPtr;

    public torrent_handle(long cPtr) {
        swigCPtr = cPtr;
    }
}
