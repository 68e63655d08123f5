/*
 * Lets a native libtorrent SHA-1 hash be ordered, compared, hashed, printed and copied from Java.
 * Each method passes the native pointer and its owning sha1_hash straight to the matching
 * libtorrent_jni call. The constructor keeps the hash it is given, while clone asks the native
 * side to build a new hash from this one.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.sha1_hash;

public final class InfoHash implements Comparable, Cloneable
{
    public final sha1_hash hash;

    public InfoHash(final sha1_hash infoHash) {
        this.hash = infoHash;
    }

    @Override
    public final int compareTo(final Object o) {
        // The cast is unchecked, so comparing with a non-InfoHash throws ClassCastException.
        final sha1_hash a = ((InfoHash)o).hash;
        final sha1_hash b = this.hash;
        return libtorrent_jni.sha1_hash_compare(b.swigCPtr, b, a.swigCPtr, a);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof InfoHash) {
            final sha1_hash a = ((InfoHash)o).hash;
            final sha1_hash b = this.hash;
            return libtorrent_jni.sha1_hash_op_eq(b.swigCPtr, b, a.swigCPtr, a);
        }
        // Any non-InfoHash, including null, is unequal.
        return false;
    }

    @Override
    public final int hashCode() {
        final sha1_hash hash = this.hash;
        return libtorrent_jni.sha1_hash_hash_code(hash.swigCPtr, hash);
    }

    @Override
    public final String toString() {
        final sha1_hash hash = this.hash;
        return libtorrent_jni.sha1_hash_to_hex(hash.swigCPtr, hash);
    }

    @Override
    public final Object clone() {
        final sha1_hash hash = this.hash;
        return new InfoHash(new sha1_hash(libtorrent_jni.new_sha1_hash__SWIG_1(hash.swigCPtr, hash)));
    }
}
