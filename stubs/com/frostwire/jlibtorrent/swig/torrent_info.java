// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class torrent_info {
    public final long swigCPtr;

    public torrent_info(long cPtr) {
        swigCPtr = cPtr;
    }
}
