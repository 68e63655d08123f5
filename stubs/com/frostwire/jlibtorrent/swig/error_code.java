// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class error_code {
    public final long swigCPtr;

    public error_code() {
        this(libtorrent_jni.new_error_code());
    }

    public error_code(long cPtr) {
        swigCPtr = cPtr;
    }
}
