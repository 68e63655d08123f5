// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class info_hash_t {
    public final long swigCPtr;

    public info_hash_t(long cPtr) {
        swigCPtr = cPtr;
    }
}
