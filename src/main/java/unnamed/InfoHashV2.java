/*
 * Holds one libtorrent sha256_hash value.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.sha256_hash;

public final class InfoHashV2 {
    public final sha256_hash hash;

    public InfoHashV2(sha256_hash hash) {
        this.hash = hash;
    }
}
