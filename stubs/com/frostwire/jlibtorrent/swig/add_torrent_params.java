// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class add_torrent_params {
    public final long swigCPtr;

    public add_torrent_params(long cPtr) {
        swigCPtr = cPtr;
    }
}
