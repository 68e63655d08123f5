/*
 * Streams video files out of torrents: it adds a torrent to a lazily started jlibtorrent session,
 * waits for the session to report it, and posts its file list to the UI. It also raises piece
 * priorities as playback needs data, and supplies helpers for a small HTTP responder (MIME type,
 * Range parsing, plain-text replies). Events always travel through postEvent onto the main looper,
 * while openTorrent and waitForPiece block on worker threads. sessionManager, torrent and
 * torrentHandle are shared across threads: openTorrent obtains the session, calls resetSession,
 * then publishes the new torrent and handle that waitForPiece reads. onDestroy clears running and
 * shuts the executor down so pending waits end.
 */
package design.edzsoft.streamplayer;

import android.os.Handler;
import android.os.Looper;

import com.frostwire.jlibtorrent.swig.add_torrent_params;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.info_hash_t;
import com.frostwire.jlibtorrent.swig.int_vector;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.remove_flags_t;
import com.frostwire.jlibtorrent.swig.session_handle;
import com.frostwire.jlibtorrent.swig.sha1_hash;
import com.frostwire.jlibtorrent.swig.sha256_hash;
import com.frostwire.jlibtorrent.swig.torrent_flags_t;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ArrayUtils;
import unnamed.BaseActivity;
import unnamed.BinaryCodec;
import unnamed.BinaryMessenger;
import unnamed.ChannelHolder;
import unnamed.ByteRange;
import unnamed.ClearTask;
import unnamed.CollectionUtils;
import unnamed.DispatchTask;
import unnamed.EventSink;
import unnamed.ExtCodec;
import unnamed.FileIo;
import unnamed.FileStorageWrapper;
import unnamed.FileTreeIterator;
import unnamed.FileTreeWalk;
import unnamed.InfoHash;
import unnamed.InfoHashV2;
import unnamed.InternalLogger;
import unnamed.IntRange;
import unnamed.IntRangeIterator;
import unnamed.Messages;
import unnamed.MethodResultWrapper;
import unnamed.Pair;
import unnamed.Params;
import unnamed.PlayerChannelHandler;
import unnamed.RemoveFlags;
import unnamed.SessionManager;
import unnamed.StatusKeys;
import unnamed.StreamListener;
import unnamed.Strings;
import unnamed.TaskBody;
import unnamed.TorrentHandleWrapper;
import unnamed.TorrentInfoHolder;
import unnamed.VectorUtils;
import unnamed.WakelockHandler;
import unnamed.WakelockPlusApi;

/**
 * Acts as the event-stream handler: setListener stores the listener, and onCancel clears it.
 */
public final class MainActivity extends BaseActivity implements EventSink {

    /**
     * Set to 0 in the static initializer at the end of the class.
     */
    public static final int INITIAL_VALUE;
    /**
     * Bound to the main looper, so events posted from worker threads are dispatched on the UI
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Grows threads on demand for blocking work such as openTorrent and waitForPiece. shutdownNow
     * in onDestroy interrupts them, so their Thread.sleep calls throw InterruptedException.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Guards lazy creation of sessionManager and the reset of selectedIndex, torrentHandle and
     * torrent in resetSession.
     */
    public final Object lock = new Object();
    public final Object serverLock = new Object();
    /**
     * Stays true until onDestroy. waitForPiece checks it on every iteration, so its waits stop
     * once the activity is gone.
     */
    public final AtomicBoolean running = new AtomicBoolean(true);
    /**
     * getTorrentDir reads the download directory from this provider on every call.
     */
    public final BinaryCodec cacheDirProvider = new BinaryCodec(new ClearTask(this, 0));

    /**
     * The volatile fields below are read by worker threads without taking lock. selectedIndex uses
     * -1 for no selection.
     */
    public volatile StreamListener listener;
    public volatile ServerSocket serverSocket;
    public volatile SessionManager sessionManager;
    public volatile TorrentHandleWrapper torrentHandle;
    public volatile TorrentInfoHolder torrent;
    public volatile int port;
    public volatile int selectedIndex = -1;

    /** Возвращает MIME-тип по расширению файла */
    public static String getMimeType(String fileName) {
        // Matches the text after the last dot, lowercased; a name with no dot yields "" and falls
        // to octet-stream. Example: "Movie.MKV" gives "mkv", so the result is video/x-matroska.
        // The extensions match the playable list in openTorrent.
        return switch (Strings.substringAfterLast(fileName, '.', "").toLowerCase(Locale.ROOT)) {
            case "mp4", "m4v" -> "video/mp4";
            case "mov" -> "video/quicktime";
            case "mkv" -> "video/x-matroska";
            case "webm" -> "video/webm";
            case "avi" -> "video/x-msvideo";
            case "ts", "m2ts" -> "video/mp2t";
            default -> "application/octet-stream";
        };
    }

    /** Разбор range */
    public static ByteRange parseRange(String header, long size) {
        // Only a "bytes=" prefix is honoured, in any letter case. A null header or any other unit
        // falls through to the whole file with the flag false.
        if (header != null && header.toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String range = Strings.substringAfter(header, '=');

            // Only the first range of a list is served: "bytes=0-99, 200-299" becomes "0-99".
            int commaIndex = range.indexOf(',', 0);
            range = Strings.trim(commaIndex != -1 ? range.substring(0, commaIndex) : range).toString();

            int index = range.indexOf('-', 0);
            // A range with no dash, such as "bytes=5", also yields the whole file with the flag
            // false.
            if (index < 0) return new ByteRange(0L, size - 1, false);

            try {
                long start;
                long end = size - 1;

                // Suffix form: "-500" with size 1000 gives start 500 and end 999. A suffix larger
                // than the size starts at 0.
                if (index == 0) {
                    long suffix = Long.parseLong(range.substring(1));
                    start = Math.max(0L, size - suffix);
                } else {
                    // Open or closed form: "100-" keeps end at size - 1. "100-5000" passes the end
                    // to FileIo.clamp with bounds start and size - 1. The start itself is bounded
                    // by 0 and size - 1.
                    start = Long.parseLong(range.substring(0, index));
                    start = FileIo.clamp(start, 0L, end);
                    if (index != range.length() - 1) {
                        end = Long.parseLong(range.substring(index + 1));
                        end = FileIo.clamp(end, start, size - 1);
                    }
                }

                return new ByteRange(start, end, true);
            } catch (Throwable ignored) {
            }
        }
        return new ByteRange(0L, size - 1, false);
    }

    /** Отправка ответа */
    public static void sendTextResponse(Socket socket, int code, String message) throws IOException {
        // The message serves both as the status reason and as the body. Content-Length counts
        // UTF-8 bytes, not characters: "Ошибка" is 6 characters but 12 bytes.
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        String headers =
                "HTTP/1.1 " + code + " " + message + "\r\n" +
                        "Content-Type: text/plain; charset=utf-8\r\n" +
                        "Content-Length: " + body.length + "\r\n" +
                        "Connection: close\r\n" +
                        "\r\n";
        OutputStream out = socket.getOutputStream();
        // Header bytes are written as ISO-8859-1, the HTTP header encoding, and the body follows
        // as UTF-8.
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Сброс торрента */
    public final void resetSession() {
        // The whole reset runs under lock, so it cannot interleave with getSessionManager creating
        // the session.
        synchronized (lock) {
            selectedIndex = -1;
            SessionManager msm = sessionManager;
            // The fields are cleared before removal, so waitForPiece sees a null handle and
            // returns false instead of polling a torrent being removed.
            TorrentHandleWrapper th = torrentHandle;
            torrentHandle = null;
            torrent = null;

            // Removal happens only when both a session and a still-valid handle exist; otherwise
            // only the fields and files are reset.
            if (msm != null && th != null) {
                torrent_handle handle = th.handle;
                if (libtorrent_jni.torrent_handle_is_valid(handle.swigCPtr, handle)) {
                    remove_flags_t flags = RemoveFlags.ALWAYS;
                    if (msm.session != null) {
                        torrent_handle handle2 = th.handle;
                        if (libtorrent_jni.torrent_handle_is_valid(handle2.swigCPtr, handle2)) {
                            session_handle session = msm.session;
                            torrent_handle handle3 = th.handle;
                            libtorrent_jni.session_handle_remove_torrent__SWIG_0(session.swigCPtr, session,
                                    handle3 == null ? 0L : handle3.swigCPtr, handle3,
                                    flags != null ? flags.swigCPtr : 0L, flags);
                        }
                    }
                }
            }

            if (getTorrentDir().exists()) {
                File cache = getTorrentDir();
                boolean ok = true;

                // deletes every entry even after a failure
                FileTreeIterator it = new FileTreeIterator(new FileTreeWalk(cache));
                while (it.hasNext()) {
                    File f = it.next();
                    // An entry counts as done when delete succeeds or the file is already gone. ok
                    // is placed last, so delete still runs after an earlier failure.
                    ok = (f.delete() || !f.exists()) && ok;
                }
            }

            // Recreates the directory in case the walk deleted it together with its contents.
            getTorrentDir().mkdirs();
        }
    }

    /** Прайоритет блоков файла */
    public static void prioritizePieces(TorrentHandleWrapper th, TorrentInfoHolder torrent, int start) {
        // Targets four pieces from start and skips indexes below 0 or at or past num_pieces.
        // Deadlines grow in 750 ms steps: 0, 750, 1500 and 2250. Example: start 10 in a 12-piece
        // torrent touches only pieces 10 and 11, with deadlines 0 and 750.
        for (int offset = 0; offset < 4; offset++) {
            int p = start + offset;
            if (p >= 0) {
                torrent_info info = torrent.info;
                if (p < libtorrent_jni.torrent_info_num_pieces(info.swigCPtr, info)) {
                    torrent_handle handle = th.handle;
                    int priority = VectorUtils.priorityOf(8);
                    libtorrent_jni.torrent_handle_piece_priority2__SWIG_1(handle.swigCPtr, handle, p, priority);
                    torrent_handle handle2 = th.handle;
                    libtorrent_jni.torrent_handle_set_piece_deadline__SWIG_1(handle2.swigCPtr, handle2, p, offset * 750);
                }
            }
        }
    }

    public final void postEvent(String event, Map payload) {
        // Returns at once; the event is delivered later on the main thread, in posting order.
        mainHandler.post(new DispatchTask(this, event, payload));
    }

    public final SessionManager getSessionManager() {
        // Lazily creates and starts one session under lock, so concurrent callers share it. The
        // directory exists before start, and the field is set only after start, so other callers
        // only ever see a started manager.
        synchronized (lock) {
            SessionManager msm = sessionManager;

            if (msm == null) {
                msm = new SessionManager();
                getTorrentDir().mkdirs();
                msm.start();
                sessionManager = msm;
            }

            return msm;
        }
    }

    @Override
    public void configureMessenger(BinaryMessenger messenger) {
        // The player channel sends method calls to PlayerChannelHandler. The events channel uses
        // this activity as its stream handler, and the wakelock API gets the window.
        new ChannelHolder(messenger, "design.edzsoft.streamplayer/player", new ExtCodec(1))
                .setMethodCallHandler(new PlayerChannelHandler(this));
        new ChannelHolder(messenger, "design.edzsoft.streamplayer/events", new ExtCodec(1)).setStreamHandler(this);
        WakelockPlusApi.setUp(WakelockPlusApi.INSTANCE, messenger, new WakelockHandler(getWindow()));
    }

    @Override
    protected void onDestroy() {
        // Ends this instance's server, workers and session, so a recreated activity starts alone.
        running.set(false);
        try {
            // Closing the server socket makes a blocked accept throw, which ends the server loop.
            ServerSocket ss = serverSocket;
            if (ss != null) ss.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
        SessionManager msm = sessionManager;
        // The session stops only if one was created; getSessionManager is never called here, so
        // none is started on the way out.
        if (msm != null) msm.stop();
        super.onDestroy();
    }

    @Override
    public final void onCancel() {
        // With the listener null, later events have no receiver until setListener runs again.
        listener = null;
    }

    public final File getTorrentDir() {
        return (File) cacheDirProvider.get();
    }

    public final void openTorrent(TorrentInfoHolder t, String magnet) throws InterruptedException {
        torrent_info ti = t.info;
        // An invalid torrent is rejected before any event is posted or any session is started.
        if (!libtorrent_jni.torrent_info_is_valid(ti.swigCPtr, ti)) {
            Messages.error("Torrent-файл повреждён или не поддерживается");
            return;
        }

        postEvent("opening", StatusKeys.EMPTY);
        postEvent("status", Collections.singletonMap("text", magnet));

        // The session is obtained before the reset, so resetSession removes the previous torrent
        // from that same session. It also wipes the download directory.
        SessionManager msm = getSessionManager();
        resetSession();
        getTorrentDir().mkdirs();

        int files = t.fileCount();
        int[] priorities = new int[files];

        // Every file gets priority 1. It is non-zero, so all files download, but at the lowest
        // level until pieces are raised for playback.
        for (int i = 0; i < files; i++) {
            priorities[i] = 1;
        }

        // --- добавляем сам торрент ---
        File saveDir = getTorrentDir();

        // These empty flags are OR-ed into the params' own flags below, so the params' defaults
        // are kept.
        long flagsPtr = libtorrent_jni.new_torrent_flags_t();
        torrent_flags_t flags = new torrent_flags_t(flagsPtr);

        // With no session, nothing is added; the polling loop then fails all 120 attempts and ends
        // with the info message.
        if (msm.session != null) {
            torrent_info info1 = t.info;
            if (!libtorrent_jni.torrent_info_is_valid(info1.swigCPtr, info1)) {
                Messages.error("torrent info not valid");
                return;
            }

            session_handle session = msm.session;
            torrent_info info2 = t.info;
            long hashPtr = libtorrent_jni.torrent_info_info_hash(info2.swigCPtr, info2);
            torrent_handle t1 = session.find_torrent(new sha1_hash(hashPtr));

            // The torrent is already in the session, so only file priorities are reapplied and no
            // second add happens.
            if (libtorrent_jni.torrent_handle_is_valid(t1.swigCPtr, t1)) {
                if (t.fileCount() != files) {
                    Messages.error("priorities count should be equals to the number of files");
                    return;
                }

                int_vector p = VectorUtils.toIntVector(priorities);
                libtorrent_jni.torrent_handle_prioritize_files2(t1.swigCPtr, t1, p.swigCPtr, p);
            } else {
                // Builds add parameters from the torrent info, with the save path set to the
                // download directory.
                long paramsPtr = libtorrent_jni.add_torrent_params_create_instance();
                add_torrent_params p2 = new add_torrent_params(paramsPtr);
                torrent_info info3 = t.info;
                libtorrent_jni.add_torrent_params_set_ti(paramsPtr, p2, info3.swigCPtr, info3);

                if (saveDir != null) {
                    libtorrent_jni.add_torrent_params_save_path_set(paramsPtr, p2, saveDir.getAbsolutePath());
                }

                session_handle session2 = msm.session;
                torrent_info info4 = t.info;
                long hashPtr2 = libtorrent_jni.torrent_info_info_hash(info4.swigCPtr, info4);
                torrent_handle t2 = session2.find_torrent(new sha1_hash(hashPtr2));

                if (files == t.fileCount() && libtorrent_jni.torrent_handle_is_valid(t2.swigCPtr, t2)) {
                    int_vector p = VectorUtils.toIntVector(priorities);
                    libtorrent_jni.torrent_handle_prioritize_files2(t2.swigCPtr, t2, p.swigCPtr, p);
                }

                long flags_raw = libtorrent_jni.add_torrent_params_flags_get(paramsPtr, p2);
                torrent_flags_t flags2 = flags_raw != 0L ? new torrent_flags_t(flags_raw) : null;
                long merged = libtorrent_jni.torrent_flags_t_or_(flags2.swigCPtr, flags2, flagsPtr, flags);

                libtorrent_jni.add_torrent_params_flags_set(paramsPtr, p2, merged, new torrent_flags_t(merged));

                session_handle session3 = msm.session;
                // The add is asynchronous, so the handle may not exist yet; the polling loop below
                // waits for it.
                libtorrent_jni.session_handle_async_add_torrent(session3.swigCPtr, session3, paramsPtr, p2);
            }
        }

        // waits for the session to report the added torrent
        for (int attempt = 0; attempt < 120; attempt++) {
            InternalLogger infoLog = TorrentInfoHolder.log;
            torrent_info info5 = t.info;
            long hashesPtr = libtorrent_jni.torrent_info_info_hashes(info5.swigCPtr, info5);
            InfoHashV2 hashV2;

            // The v2 hash is used only when present and not all zeros; otherwise hashV2 stays null
            // and the v1 lookup below is tried.
            if (!libtorrent_jni.info_hash_t_has_v2(hashesPtr, new info_hash_t(hashesPtr))) {
                infoLog.warn("TorrentInfo.infoHashV2(): Torrent does not have v2 info-hash");
                hashV2 = null;
            } else {
                long hashesPtr2 = libtorrent_jni.torrent_info_info_hashes(info5.swigCPtr, info5);
                long v2Ptr = libtorrent_jni.info_hash_t_v2_get(hashesPtr2, new info_hash_t(hashesPtr2));
                sha256_hash v2 = v2Ptr == 0L ? null : new sha256_hash(v2Ptr);

                if (!libtorrent_jni.sha256_hash_is_all_zeros(v2.swigCPtr, v2)) {
                    hashV2 = new InfoHashV2(v2);
                } else {
                    infoLog.warn("TorrentInfo.infoHashV2(): Torrent v2 info-hash is all zeros");
                    hashV2 = null;
                }
            }

            TorrentHandleWrapper handle;

            if (hashV2 == null) {
                SessionManager.log.debug("SessionManager.find(Sha256Hash): sha256 parameter is null, returning null");
                handle = null;
            } else if (msm.session == null) {
                SessionManager.log.warn("Cannot find Torrent handle for session null");
                handle = null;
            } else {
                session_handle sh = msm.session;
                sha256_hash hash = hashV2.hash;
                long found = libtorrent_jni.session_handle_find_torrent__SWIG_1(sh.swigCPtr, sh, hash.swigCPtr, hash);
                torrent_handle th = new torrent_handle(found);

                if (!libtorrent_jni.torrent_handle_is_valid(found, th)) {
                    sha256_hash hash2 = hashV2.hash;
                    SessionManager.log.debug("SessionManager.find(Sha256Hash " + libtorrent_jni.sha256_hash_to_hex(hash2.swigCPtr, hash2)
                            + ") found, but it is invalid");
                }

                if (libtorrent_jni.torrent_handle_is_valid(found, th)) {
                    handle = new TorrentHandleWrapper(th);
                } else {
                    handle = null;
                }
            }

            // Falls back to the v1 info hash, with the same absent or all-zero checks as v2.
            if (handle == null) {
                InternalLogger sessionLog = SessionManager.log;
                sessionLog.debug("SessionManager::find(TorrentInfo): Cannot find Torrent handle for session from infoHashV2, trying infoHashV1");
                torrent_info info6 = t.info;
                long hashesPtr3 = libtorrent_jni.torrent_info_info_hashes(info6.swigCPtr, info6);
                InfoHash hashV1;

                if (!libtorrent_jni.info_hash_t_has_v1(hashesPtr3, new info_hash_t(hashesPtr3))) {
                    infoLog.warn("TorrentInfo.infoHashV1(): Torrent does not have v1 info-hash");
                    hashV1 = null;
                } else {
                    long hashesPtr4 = libtorrent_jni.torrent_info_info_hashes(info6.swigCPtr, info6);
                    long v1Ptr = libtorrent_jni.info_hash_t_v1_get(hashesPtr4, new info_hash_t(hashesPtr4));
                    sha1_hash v1 = v1Ptr == 0L ? null : new sha1_hash(v1Ptr);

                    if (!libtorrent_jni.sha1_hash_is_all_zeros(v1.swigCPtr, v1)) {
                        hashV1 = new InfoHash(v1);
                    } else {
                        infoLog.warn("TorrentInfo.infoHashV1(): Torrent v1 info-hash is all zeros");
                        hashV1 = null;
                    }
                }

                if (hashV1 == null) {
                    sessionLog.debug("SessionManager.find(Sha1Hash): sha1 parameter is null, returning null");
                    handle = null;
                } else if (msm.session == null) {
                    sessionLog.warn("Cannot find Torrent handle for session null");
                    handle = null;
                } else {
                    torrent_handle th = msm.session.find_torrent(hashV1.hash);

                    if (!libtorrent_jni.torrent_handle_is_valid(th.swigCPtr, th)) {
                        sha1_hash hash = hashV1.hash;
                        sessionLog.debug("SessionManager.find(Sha1Hash " + libtorrent_jni.sha1_hash_to_hex(hash.swigCPtr, hash)
                                + ") found, but it is invalid");
                    }

                    if (libtorrent_jni.torrent_handle_is_valid(th.swigCPtr, th)) {
                        handle = new TorrentHandleWrapper(th);
                    } else {
                        handle = null;
                    }
                }

                if (handle == null) {
                    sessionLog.debug("SessionManager::find(TorrentInfo): Cannot find Torrent handle for session from infoHashV1 either, returning null TorrentHandle");
                }
            }

            // Once a valid handle appears, priorities are reapplied, the torrent resumed and
            // reannounced, and torrent and torrentHandle published for waitForPiece.
            if (handle != null) {
                torrent_handle th = handle.handle;
                if (libtorrent_jni.torrent_handle_is_valid(th.swigCPtr, th)) {
                    torrent_handle th2 = handle.handle;
                    int_vector p = VectorUtils.toIntVector(priorities);
                    libtorrent_jni.torrent_handle_prioritize_files2(th2.swigCPtr, th2, p.swigCPtr, p);
                    torrent_handle th3 = handle.handle;
                    libtorrent_jni.torrent_handle_resume(th3.swigCPtr, th3);
                    torrent_handle th4 = handle.handle;
                    libtorrent_jni.torrent_handle_force_reannounce__SWIG_3(th4.swigCPtr, th4);
                    torrent = t;
                    torrentHandle = handle;

                    FileStorageWrapper storage = t.fileStorage();
                    file_storage fs = storage.storage;
                    int numFiles = libtorrent_jni.file_storage_num_files(fs.swigCPtr, fs);
                    IntRange range;
                    // Only Integer.MIN_VALUE satisfies this test; any other count gives the range
                    // 0..numFiles - 1, so 3 files give 0..2.
                    if (numFiles <= Integer.MIN_VALUE) {
                        range = IntRange.EMPTY;
                    } else {
                        range = new IntRange(0, numFiles - 1, 1);
                    }

                    ArrayList result = new ArrayList<>(CollectionUtils.sizeOrDefault(range));
                    IntRangeIterator indices = (IntRangeIterator) range.iterator();

                    // Each entry carries index, name, length and playable. Example: "Show/ep1.MKV"
                    // gives name "ep1.MKV" and extension "mkv", so playable is true.
                    while (indices.hasNext) {
                        Pair[] entry = new Pair[4];
                        int index = indices.nextInt();
                        file_storage fs1 = storage.storage;
                        String filePath = libtorrent_jni.file_storage_file_path__SWIG_1(fs1.swigCPtr, fs1, index);
                        entry[0] = new Pair("index", Integer.valueOf(index));
                        // A path without '/' keeps the whole path as the name.
                        String filename = Strings.substringAfterLast(filePath, '/', filePath);
                        entry[1] = new Pair("name", filename);
                        file_storage fs2 = storage.storage;
                        Long length = libtorrent_jni.file_storage_file_size(fs2.swigCPtr, fs2, index);
                        entry[2] = new Pair("length", length);
                        String ext = Strings.substringAfterLast(filePath, '.', "").toLowerCase(Locale.ROOT);
                        Boolean playable = ArrayUtils.asList(new String[]{"mp4", "m4v", "mov", "mkv", "webm", "avi", "ts", "m2ts"})
                                .contains(ext);
                        entry[3] = new Pair("playable", playable);
                        result.add(Params.mapOf(entry));
                    }

                    // The file list is sent before the status text; return then ends the polling
                    // loop.
                    postEvent("files", Collections.singletonMap("files", result));
                    postEvent("status", Collections.singletonMap("text", "Выберите видео"));

                    return;
                }
            }

            Thread.sleep(100L);
        }

        // A timeout throws nothing; the caller only sees this info message.
        Messages.info("Torrent не был добавлен в сессию");
    }

    @Override
    public final void setListener(StreamListener streamListener) {
        this.listener = streamListener;
    }

    public final void submitTask(MethodResultWrapper result, TaskBody action) {
        // The action runs on the cached pool, wrapped together with the result it reports to.
        executor.execute(new DispatchTask(action, this, result));
    }

    public final boolean waitForPiece(int pieceIndex) throws InterruptedException {
        long start = System.currentTimeMillis();

        boolean applied = false;

        // Polls for up to 45 seconds of wall time and stops early once running turns false.
        while (running.get() && System.currentTimeMillis() - start < 45_000) {
            TorrentHandleWrapper th = torrentHandle;
            // A reset or never-opened torrent returns false at once, without posting the error
            // event.
            if (th == null) return false;
            torrent_handle handle = th.handle;
            // An invalid handle is retried after 100 ms, and that time counts toward the 45
            // seconds.
            if (!libtorrent_jni.torrent_handle_is_valid(handle.swigCPtr, handle)) {
                Thread.sleep(100L);
                continue;
            }

            torrent_handle handle1 = th.handle;
            // When the piece is present, the next four pieces are prioritized ahead of playback:
            // piece 40 raises pieces 41 to 44.
            if (libtorrent_jni.torrent_handle_have_piece(handle1.swigCPtr, handle1, pieceIndex)) {
                TorrentInfoHolder ti = torrent;
                if (ti != null) prioritizePieces(th, ti, pieceIndex + 1);
                return true;
            }

            // Priority and a zero deadline are applied once, on the first miss; later iterations
            // only poll every 80 ms.
            if (!applied) {
                torrent_handle handle2 = th.handle;
                int priority = VectorUtils.priorityOf(8);
                libtorrent_jni.torrent_handle_piece_priority2__SWIG_1(handle2.swigCPtr, handle2, pieceIndex, priority);
                torrent_handle handle3 = th.handle;
                libtorrent_jni.torrent_handle_set_piece_deadline__SWIG_1(handle3.swigCPtr, handle3, pieceIndex, 0);
                applied = true;
            }
            Thread.sleep(80L);
        }
        // Reached both on timeout and after shutdown, so the error event is also posted when
        // running is cleared.
        postEvent("error", Collections.singletonMap("message", "Не удалось получить нужную часть видео"));
        return false;
    }

    static {
        // Assigned once when the class loads.
        INITIAL_VALUE = 0;
    }
}
