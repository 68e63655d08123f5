// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class resume_data_flags_t {
    public final long swigCPtr;

    public resume_data_flags_t(long cPtr) {
        swigCPtr = cPtr;
    }
}
