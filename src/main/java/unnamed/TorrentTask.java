/*
 * Background task for the player activity, with kind choosing one of three jobs. Kind 0 reads a
 * torrent file from a path, decodes it and hands the result to the activity. Kind 1 resolves a
 * magnet URI through the libtorrent session, waiting up to a minute for a listener to deliver the
 * metadata bytes before opening them the same way. Any other kind selects one file of the open
 * torrent by index, makes sure a loopback server socket exists, passes the file's first piece to
 * prioritizePieces and posts the stream URL and file name as events. Checked failures leave call
 * unchecked.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.add_torrent_params;
import com.frostwire.jlibtorrent.swig.error_code;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.info_hash_t;
import com.frostwire.jlibtorrent.swig.int_vector;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.peer_request;
import com.frostwire.jlibtorrent.swig.resume_data_flags_t;
import com.frostwire.jlibtorrent.swig.session_handle;
import com.frostwire.jlibtorrent.swig.sha1_hash;
import com.frostwire.jlibtorrent.swig.torrent_flags_t;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;

import design.edzsoft.streamplayer.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

public final class TorrentTask implements TaskBody {
    /**
     * Chooses the job in call: 0 for a file path, 1 for a magnet URI, and anything else for a file
     * index.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * A String for kinds 0 and 1 and an Integer otherwise; call casts it without checking its
     * type.
     */
    public final Object payload;

    public TorrentTask(MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    /**
     * Returns UnitValue.INSTANCE on success. On a validation failure it calls an Errors helper and
     * returns null if that helper returns.
     */
    @Override
    public final Object call() {
        try {
            switch (this.kind) {
                case 0: {
                    String torrentPath = (String) payload;
                    File input = new File(torrentPath);
                    FileInputStream fileInputStream = null;
                    torrent_info torrentInfo;
                    try {
                        byte[] data;
                        try {
                            fileInputStream = IoUtils.openInput(input);
                            data = IoUtils.readFully(fileInputStream, input.length());
                        } catch (Throwable readFailure) {
                            // If the open or read fails, the stream is closed quietly when it was
                            // opened, so the original failure is rethrown rather than a close
                            // error.
                            if (fileInputStream != null) {
                                try {
                                    fileInputStream.close();
                                } catch (IOException ex2) {
                                }
                            }
                            throw readFailure;
                        }
                        // A close error after a full read is ignored because the bytes are already
                        // in memory.
                        try {
                            fileInputStream.close();
                        } catch (IOException ex) {
                        }
                        torrentInfo = TorrentInfoHolder.decode(data);
                    } catch (Throwable ex3) {
                        // Any IOException from reading or decoding is rethrown as an
                        // IllegalArgumentException naming the file; other throwables pass through
                        // unchanged.
                        if (ex3 instanceof IOException) {
                            throw new IllegalArgumentException("Can't decode data from file: " + input, ex3);
                        }
                        throw ex3;
                    }
                    activity.openTorrent(new TorrentInfoHolder(torrentInfo), "Читаю torrent…");
                    return UnitValue.INSTANCE;
                }
                case 1: {
                    String uri = (String) payload;
                    // Set to 1 only when this call adds the torrent itself, so the finally block
                    // removes just that temporary torrent and never one the session already had.
                    int addedHere = 0;
                    activity.postEvent("opening", StatusKeys.EMPTY);
                    activity.postEvent("status", Collections.singletonMap("text", "Получаю метаданные magnet-ссылки…"));
                    SessionManager torrentSession = activity.getSessionManager();
                    File saveDir = activity.getTorrentDir();
                    byte[] data = null;
                    // With no session, nothing is fetched, data stays null and the call reports
                    // the metadata timeout error.
                    if (torrentSession.session != null) {
                        error_code errorCode = new error_code();
                        // Parses the magnet URI into add_torrent_params; a non-zero error value
                        // means the URI could not be parsed and is reported as an invalid
                        // argument.
                        add_torrent_params params = new add_torrent_params(libtorrent_jni.add_torrent_params_parse_magnet_uri(uri, errorCode.swigCPtr, errorCode));
                        if (libtorrent_jni.error_code_value(errorCode.swigCPtr, errorCode) != 0) {
                            Errors.invalidArgument(libtorrent_jni.error_code_message(errorCode.swigCPtr, errorCode));
                            return null;
                        }
                        long hashesPtr = libtorrent_jni.add_torrent_params_info_hashes_get(params.swigCPtr, params);
                        info_hash_t infoHashT = (hashesPtr == 0 ? null : new info_hash_t(hashesPtr));

                        AtomicReference<byte[]> atomicReference = new AtomicReference<>();
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        // The listener receives the info hash to match against, the reference to
                        // store the bytes in and the latch to release the wait below. It is
                        // registered before any request that could produce metadata.
                        MetadataListener listener = new MetadataListener(infoHashT, atomicReference, countDownLatch);
                        torrentSession.toggleListener(true, listener);

                        torrent_handle th = null;
                        try {
                            // The session lock covers only the lookup and the add; both paths
                            // release it before the wait of up to 60 seconds, so other session
                            // users are not held up meanwhile.
                            torrentSession.lock.lock();
                            try {
                                session_handle session = torrentSession.session;
                                // Looks the torrent up by the best available info hash, which
                                // libtorrent takes as v2 when present and v1 otherwise.
                                th = session.find_torrent(new sha1_hash(libtorrent_jni.info_hash_t_get_best(infoHashT.swigCPtr, infoHashT)));
                                if (libtorrent_jni.torrent_handle_is_valid(th.swigCPtr, th)) {
                                    // Torrent is already known: if it has metadata, request its resume data
                                    long infoPtr = libtorrent_jni.torrent_handle_torrent_file_ptr(th.swigCPtr, th);
                                    torrent_info existing = (infoPtr == 0 ? null : new torrent_info(infoPtr));
                                    if (existing != null && libtorrent_jni.torrent_info_is_valid(existing.swigCPtr, existing)) {
                                        // save_info_dict asks libtorrent to include the info
                                        // dictionary in the saved resume data.
                                        resume_data_flags_t resumeFlags = torrent_handle.save_info_dict;
                                        libtorrent_jni.torrent_handle_save_resume_data__SWIG_0(th.swigCPtr, th,
                                                resumeFlags == null ? 0 : resumeFlags.swigCPtr, resumeFlags);
                                    }
                                } else {
                                    // Temporary torrent used to fetch the metadata, removed again afterwards
                                    addedHere = 1;
                                    // The name, a fixed prefix followed by the URI, marks the
                                    // torrent as a metadata-fetch placeholder; its save path is
                                    // the activity's torrent directory.
                                    libtorrent_jni.add_torrent_params_name_set(params.swigCPtr, params, "fetch_magnet___" + uri);
                                    libtorrent_jni.add_torrent_params_save_path_set(params.swigCPtr, params, saveDir.getAbsolutePath());

                                    // Flag update: clear AUTO_MANAGED with flags & ~AUTO_MANAGED,
                                    // then OR in UPLOAD_MODE and STOP_WHEN_READY; the result is written
                                    // back to params.
                                    long val1 = libtorrent_jni.add_torrent_params_flags_get(params.swigCPtr, params);
                                    torrent_flags_t flags = (val1 == 0 ? null : new torrent_flags_t(val1));
                                    torrent_flags_t autoManaged = MagnetFlags.AUTO_MANAGED;
                                    long val2 = libtorrent_jni.torrent_flags_t_inv(autoManaged.swigCPtr, autoManaged);
                                    torrent_flags_t notAutoManaged = new torrent_flags_t(val2);
                                    long val3 = libtorrent_jni.torrent_flags_t_and_(flags.swigCPtr, flags, val2, notAutoManaged);
                                    flags = new torrent_flags_t(val3);
                                    torrent_flags_t uploadMode = MagnetFlags.UPLOAD_MODE;
                                    long val4 = libtorrent_jni.torrent_flags_t_or_(val3, flags, uploadMode != null ? uploadMode.swigCPtr : 0, uploadMode);
                                    torrent_flags_t withUploadMode = new torrent_flags_t(val4);
                                    torrent_flags_t stopWhenReady = MagnetFlags.STOP_WHEN_READY;
                                    long val5 = libtorrent_jni.torrent_flags_t_or_(val4, withUploadMode, stopWhenReady == null ? 0 : stopWhenReady.swigCPtr, stopWhenReady);
                                    flags = new torrent_flags_t(val5);

                                    libtorrent_jni.add_torrent_params_flags_set(params.swigCPtr, params, val5, flags);
                                    // The error code still holds the parse result and is cleared
                                    // before being reused as the add call's output.
                                    libtorrent_jni.error_code_clear(errorCode.swigCPtr, errorCode);
                                    session_handle target = torrentSession.session;
                                    long tptr = libtorrent_jni.session_handle_add_torrent(target.swigCPtr, target,
                                            params.swigCPtr, params, errorCode.swigCPtr, errorCode);
                                    th = new torrent_handle(tptr);
                                    libtorrent_jni.torrent_handle_resume(th.swigCPtr, th);
                                }
                            } catch (Throwable t) {
                                // Unlocks before rethrowing so that a failure inside the critical
                                // section does not leave the session lock held.
                                torrentSession.lock.unlock();
                                throw t;
                            }
                            torrentSession.lock.unlock();
                            // The boolean result is ignored, because the bytes are read from the
                            // reference afterwards and a timeout simply leaves it null.
                            countDownLatch.await(60L, TimeUnit.SECONDS);
                        } catch (Throwable t) {
                            // Any failure, including an interrupted wait, is only logged, and the
                            // task falls through to the null-data check.
                            InternalLogger log = SessionManager.log;
                            log.logger.logp(Level.INFO, log.sourceClass, "", "Error fetching magnet", t);
                        } finally {
                            // The listener is always unregistered; the temporary torrent is
                            // removed only if this call added it, the session still exists and the
                            // handle is still valid.
                            torrentSession.toggleListener(false, listener);
                            if (torrentSession.session != null && addedHere != 0 && th != null
                                    && libtorrent_jni.torrent_handle_is_valid(th.swigCPtr, th)) {
                                session_handle session = torrentSession.session;
                                libtorrent_jni.session_handle_remove_torrent__SWIG_1(session.swigCPtr, session, th.swigCPtr, th);
                            }
                        }

                        // Holds whatever the listener stored, or null if nothing arrived before
                        // the wait ended.
                        data = atomicReference.get();
                    }
                    if (data == null) {
                        Errors.invalidState("Не удалось получить метаданные magnet-ссылки за 60 секунд");
                        return null;
                    }
                    TorrentInfoHolder obj = new TorrentInfoHolder(TorrentInfoHolder.decode(data));
                    activity.openTorrent(obj, "Метаданные получены");
                    return UnitValue.INSTANCE;
                }
                default: {
                    int index = (Integer) payload;
                    TorrentInfoHolder info = activity.torrent;
                    if (info == null) {
                        Errors.invalidState("Метаданные ещё не получены");
                        return null;
                    }
                    TorrentHandleWrapper source = activity.torrentHandle;
                    if (source == null) {
                        Errors.invalidState("Torrent ещё не запущен");
                        return null;
                    }
                    // The index must lie in 0..fileCount-1; with 3 files, for example, 2 is
                    // accepted and 3 is rejected.
                    if (index < 0 || index >= info.fileCount()) {
                        Errors.invalidArgument("Неверный номер файла");
                        return null;
                    }
                    activity.selectedIndex = index;
                    int c = info.fileCount();
                    int[] priorities = new int[c];
                    // Every file gets priority 1, so the selected file is not favoured here; that
                    // is left to prioritizePieces below.
                    for (int i = 0; i < c; i++) {
                        priorities[i] = 1;
                    }
                    torrent_handle th = source.handle;
                    int_vector priorityVector = VectorUtils.toIntVector(priorities);
                    libtorrent_jni.torrent_handle_prioritize_files2(th.swigCPtr, th, priorityVector.swigCPtr, priorityVector);
                    torrent_handle th2 = source.handle;
                    // Old piece deadlines are cleared so the earlier selection stops being rushed;
                    // prioritizePieces below sets the new start point.
                    libtorrent_jni.torrent_handle_clear_piece_deadlines(th2.swigCPtr, th2);
                    torrent_handle th3 = source.handle;
                    // Resumes a paused torrent and, through force_reannounce, asks its trackers
                    // for peers again right away.
                    libtorrent_jni.torrent_handle_resume(th3.swigCPtr, th3);
                    torrent_handle th4 = source.handle;
                    libtorrent_jni.torrent_handle_force_reannounce__SWIG_3(th4.swigCPtr, th4);
                    // Holding serverLock means only one selection at a time can create the socket;
                    // an open socket and its port are reused.
                    synchronized (activity.serverLock) {
                        ServerSocket ss = activity.serverSocket;
                        if (ss == null || ss.isClosed()) {
                            InetAddress loopback = InetAddress.getByName("127.0.0.1");
                            ServerSocket realSs = new ServerSocket(0, 16, loopback);
                            activity.serverSocket = realSs;
                            activity.port = realSs.getLocalPort();
                            // The new socket is handed to an ActivityRunnable of kind 2 on the
                            // activity's executor, so call does not block on it.
                            activity.executor.execute(new ActivityRunnable(2, activity, realSs));
                        }
                    }
                    torrent_info tInfo = info.info;
                    // map_file(index, 0, 1) maps the file's first byte to a peer_request whose
                    // piece field is the piece where the file starts; a file beginning at byte
                    // 5,000,000 with 4 MiB pieces, for example, starts in piece 1.
                    MainActivity.prioritizePieces(source, info,
                            libtorrent_jni.peer_request_piece_get(libtorrent_jni.torrent_info_map_file(tInfo.swigCPtr, tInfo, index, 0L, 1),
                                    new peer_request()));
                    file_storage storage = info.fileStorage().storage;
                    String path = libtorrent_jni.file_storage_file_path__SWIG_1(storage.swigCPtr, storage, index);
                    String fileName = Strings.substringAfterLast(path, '/', path);
                    activity.postEvent("status", Collections.singletonMap("text", "Буферизую начало видео…"));
                    // The URL uses port, which is set above whenever a new socket is
                    // created.
                    activity.postEvent("source", Params.mapOf(new Pair[]{
                            new Pair("url", "http://127.0.0.1:" + activity.port + "/stream"),
                            new Pair("name", fileName)
                    }));
                    return UnitValue.INSTANCE;
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions such as IOException or InterruptedException leave call undeclared
            // and unwrapped, so callers see the original type.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
