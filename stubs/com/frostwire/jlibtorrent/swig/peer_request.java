// Stand-in for jlibtorrent's SWIG layer: a proxy whose pointer is a key into libtorrent_jni's table.
package com.frostwire.jlibtorrent.swig;

public class peer_request {
    public final long swigCPtr;

    public peer_request() {
        this(libtorrent_jni.new_peer_request());
    }

    public peer_request(long cPtr) {
        swigCPtr = cPtr;
    }
}
