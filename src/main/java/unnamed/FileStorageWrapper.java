/*
 * Holds the libtorrent file_storage, which the stream server reads file paths and sizes from.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.file_storage;

public final class FileStorageWrapper {
    public final file_storage storage;

    public FileStorageWrapper(file_storage storage) {
        this.storage = storage;
    }
}
