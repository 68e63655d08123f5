// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class session_handle {
    public final long swigCPtr;

    public session_handle(long cPtr) {
        swigCPtr = cPtr;
    }

    public torrent_handle find_torrent(sha1_hash infoHash) {
        return new torrent_handle(libtorrent_jni.session_handle_find_torrent__SWIG_0(swigCPtr, this, infoHash.swigCPtr, infoHash));
    }
}
