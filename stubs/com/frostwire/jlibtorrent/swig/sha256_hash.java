// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class sha256_hash {
    public final long swigCPtr;

    public sha256_hash(long cPtr) {
        swigCPtr = cPtr;
    }
}
