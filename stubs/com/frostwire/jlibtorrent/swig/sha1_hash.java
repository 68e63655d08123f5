// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class sha1_hash {
    public final long swigCPtr;

    public sha1_hash(long cPtr) {
        swigCPtr = cPtr;
    }
}
