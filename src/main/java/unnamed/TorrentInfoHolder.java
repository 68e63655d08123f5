package unnamed;

import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_info;

public final class TorrentInfoHolder {
    public static final InternalLogger log = new InternalLogger(TorrentInfoHolder.class);

    public final torrent_info info;

    public TorrentInfoHolder(torrent_info info) {
        this.info = info;
    }

    /** Bytes that are no torrent give an info whose is_valid is false. */
    public static torrent_info decode(byte[] data) {
        return new torrent_info(libtorrent_jni.new_torrent_info(data));
    }

    public final int fileCount() {
        return libtorrent_jni.torrent_info_num_files(info.swigCPtr, info);
    }

    public final FileStorageWrapper fileStorage() {
        return new FileStorageWrapper(new file_storage(libtorrent_jni.torrent_info_files(info.swigCPtr, info)));
    }
}
