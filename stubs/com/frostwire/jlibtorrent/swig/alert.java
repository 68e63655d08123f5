// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class alert {
    public final long swigCPtr;

    public alert(long cPtr) {
        swigCPtr = cPtr;
    }
}
