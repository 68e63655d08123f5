// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class file_storage {
    public final long swigCPtr;

    public file_storage(long cPtr) {
        swigCPtr = cPtr;
    }
}
