/*
 * Waits for the metadata of one info hash. Only metadata-received and save-resume-data alerts are
 * considered, and only for a torrent whose info hashes equal the one being waited for. Once that
 * torrent has its info, the bencoded bytes are stored in the shared reference and the latch is
 * counted down, releasing whoever waits on it.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.alert;
import com.frostwire.jlibtorrent.swig.info_hash_t;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Waits for the metadata of one info hash: on a metadata (or resume data) alert of a torrent with
 * that hash, it keeps the torrent's bytes and counts the latch down.
 */
public final class MetadataListener {
    public final info_hash_t infoHash;
    public final AtomicReference<byte[]> data;
    public final CountDownLatch latch;

    public MetadataListener(info_hash_t infoHash, AtomicReference<byte[]> data, CountDownLatch latch) {
        this.infoHash = infoHash;
        this.data = data;
        this.latch = latch;
    }

    public final void alert(TorrentAlert event) {
        alert a = event.alert;
        int type = libtorrent_jni.alert_type(a.swigCPtr, a);
        // Every other alert type is ignored before any handle is built.
        if (type != libtorrent_jni.metadata_received_alert_alert_type_get()
                && type != libtorrent_jni.save_resume_data_alert_alert_type_get()) {
            return;
        }
        torrent_handle th = new torrent_handle(libtorrent_jni.torrent_alert_handle_get(a.swigCPtr, a));
        long hashes = libtorrent_jni.torrent_handle_info_hashes(th.swigCPtr, th);
        // A torrent whose hashes differ from the awaited info hash is skipped, so alerts about
        // other torrents leave the latch untouched.
        if (!libtorrent_jni.info_hash_t_op_eq(hashes, new info_hash_t(hashes), infoHash.swigCPtr, infoHash)) return;
        long infoPtr = libtorrent_jni.torrent_handle_torrent_file_ptr(th.swigCPtr, th);
        // A zero pointer means the torrent does not have its metadata yet, so the alert is
        // skipped.
        if (infoPtr == 0L) return;
        data.set(libtorrent_jni.torrent_info_bencode(infoPtr, new torrent_info(infoPtr)));
        // A later matching alert overwrites the stored bytes and counts down again.
        latch.countDown();
    }
}
