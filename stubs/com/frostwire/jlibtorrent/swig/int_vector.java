// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class int_vector {
    public final long swigCPtr;

    public int_vector(long cPtr) {
        swigCPtr = cPtr;
    }
}
