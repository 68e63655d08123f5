// Stand-in for jlibtorrent's SWIG layer (libtorrent_jni): the native calls that the project makes, done
// in plain Java. Pointers are keys into a table of Java objects. Peers are the network, which is not
// here: the folder named by the system property "swarm" stands in for them. It holds .torrent files
// and their content laid out as under a save path; a wanted piece arrives only when the swarm's bytes
// hash to that piece's hash.
package com.frostwire.jlibtorrent.swig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each native object is a plain Java object kept in one static map under a pointer taken from a
 * rising counter, with 0 standing for null; ptr files an object and obj looks it up. No call
 * removes an entry except delete_session, which removes only the session's own entry, whereas SWIG
 * proxies release native memory through their delete functions. Session, Torrent and Info hold the
 * state that the params, handle and alert calls read and change.
 */
public final class libtorrent_jni {
    private static final int SAVE_RESUME_DATA_ALERT = 37;
    private static final int METADATA_RECEIVED_ALERT = 45;

    private static final Map<Long, Object> table = new ConcurrentHashMap<>();
    private static final AtomicLong nextPtr = new AtomicLong(1);

    private libtorrent_jni() {
    }

    private static long ptr(Object value) {
        if (value == null) return 0L;
        long p = nextPtr.getAndIncrement();
        table.put(p, value);
        return p;
    }

    @SuppressWarnings("unchecked")
    private static <T> T obj(long p) {
        return (T) table.get(p);
    }

    private static long bits(long p) {
        return (Long) obj(p);
    }

    // --- flags ---

    public static long new_torrent_flags_t() {
        return ptr(0L);
    }

    public static long new_status_flags_t() {
        return ptr(0L);
    }

    public static long new_remove_flags_t() {
        return ptr(0L);
    }

    public static long torrent_handle_save_info_dict_get() {
        return ptr(1L << 5);
    }

    public static long upload_mode_get() {
        return ptr(1L << 1);
    }

    public static long auto_managed_get() {
        return ptr(1L << 5);
    }

    public static long stop_when_ready_get() {
        return ptr(1L << 10);
    }

    public static long torrent_flags_t_or_(long a, torrent_flags_t a_, long b, torrent_flags_t b_) {
        return ptr(bits(a) | bits(b));
    }

    public static long torrent_flags_t_and_(long a, torrent_flags_t a_, long b, torrent_flags_t b_) {
        return ptr(bits(a) & bits(b));
    }

    public static long torrent_flags_t_inv(long a, torrent_flags_t a_) {
        return ptr(~bits(a));
    }

    // --- hashes: sha1_hash and info_hash_t point to the v1 hash bytes ---

    public static long new_sha1_hash__SWIG_1(long h, sha1_hash h_) {
        return ptr(((byte[]) obj(h)).clone());
    }

    public static int sha1_hash_compare(long a, sha1_hash a_, long b, sha1_hash b_) {
        return Arrays.compareUnsigned((byte[]) obj(a), (byte[]) obj(b));
    }

    public static boolean sha1_hash_op_eq(long a, sha1_hash a_, long b, sha1_hash b_) {
        return Arrays.equals((byte[]) obj(a), (byte[]) obj(b));
    }

    public static int sha1_hash_hash_code(long h, sha1_hash h_) {
        return Arrays.hashCode((byte[]) obj(h));
    }

    public static String sha1_hash_to_hex(long h, sha1_hash h_) {
        return HexFormat.of().formatHex(obj(h));
    }

    public static boolean sha1_hash_is_all_zeros(long h, sha1_hash h_) {
        return allZeros(obj(h));
    }

    public static String sha256_hash_to_hex(long h, sha256_hash h_) {
        return HexFormat.of().formatHex(obj(h));
    }

    public static boolean sha256_hash_is_all_zeros(long h, sha256_hash h_) {
        return allZeros(obj(h));
    }

    public static boolean info_hash_t_has_v1(long h, info_hash_t h_) {
        return !allZeros(obj(h));
    }

    /** Only v1 torrents are handled. */
    public static boolean info_hash_t_has_v2(long h, info_hash_t h_) {
        return false;
    }

    public static long info_hash_t_v1_get(long h, info_hash_t h_) {
        return ptr(obj(h));
    }

    public static long info_hash_t_v2_get(long h, info_hash_t h_) {
        return ptr(new byte[32]);
    }

    public static long info_hash_t_get_best(long h, info_hash_t h_) {
        return ptr(obj(h));
    }

    public static boolean info_hash_t_op_eq(long a, info_hash_t a_, long b, info_hash_t b_) {
        return Arrays.equals((byte[]) obj(a), (byte[]) obj(b));
    }

    private static boolean allZeros(byte[] hash) {
        for (byte b : hash) if (b != 0) return false;
        return true;
    }

    // --- torrent_info and file_storage (both point to the parsed torrent) ---

    public static long new_torrent_info(byte[] data) {
        return ptr(Info.parse(data));
    }

    public static boolean torrent_info_is_valid(long ti, torrent_info ti_) {
        return ((Info) obj(ti)).valid;
    }

    public static long torrent_info_info_hash(long ti, torrent_info ti_) {
        return ptr(((Info) obj(ti)).hash);
    }

    public static long torrent_info_info_hashes(long ti, torrent_info ti_) {
        return ptr(((Info) obj(ti)).hash);
    }

    public static int torrent_info_num_pieces(long ti, torrent_info ti_) {
        Info info = obj(ti);
        return info.valid ? info.pieces.length / 20 : 0;
    }

    public static int torrent_info_piece_size(long ti, torrent_info ti_, int piece) {
        Info info = obj(ti);
        return (int) Math.min(info.pieceLength, info.total - piece * info.pieceLength);
    }

    public static int torrent_info_num_files(long ti, torrent_info ti_) {
        return ((Info) obj(ti)).paths.size();
    }

    public static long torrent_info_files(long ti, torrent_info ti_) {
        return ptr(obj(ti));
    }

    /** The .torrent bytes that the metadata came from. */
    public static byte[] torrent_info_bencode(long ti, torrent_info ti_) {
        return ((Info) obj(ti)).raw;
    }

    public static long torrent_info_map_file(long ti, torrent_info ti_, int file, long offset, int size) {
        Info info = obj(ti);
        long at = info.offsets[file] + offset;
        return ptr(new long[]{at / info.pieceLength, at % info.pieceLength, size});
    }

    public static long new_peer_request() {
        return ptr(new long[3]);
    }

    public static int peer_request_piece_get(long pr, peer_request pr_) {
        return (int) ((long[]) obj(pr))[0];
    }

    public static int peer_request_start_get(long pr, peer_request pr_) {
        return (int) ((long[]) obj(pr))[1];
    }

    public static int file_storage_num_files(long fs, file_storage fs_) {
        return ((Info) obj(fs)).paths.size();
    }

    public static String file_storage_file_path__SWIG_1(long fs, file_storage fs_, int index) {
        return ((Info) obj(fs)).paths.get(index);
    }

    public static long file_storage_file_size(long fs, file_storage fs_, int index) {
        return ((Info) obj(fs)).sizes.get(index);
    }

    // --- vectors and errors ---

    public static long new_int_vector() {
        return ptr(new ArrayList<Integer>());
    }

    public static void int_vector_push_back(long v, int_vector v_, int x) {
        ((List<Integer>) obj(v)).add(x);
    }

    public static long new_error_code() {
        return ptr(new ErrorCode());
    }

    public static int error_code_value(long ec, error_code ec_) {
        return ((ErrorCode) obj(ec)).value;
    }

    public static String error_code_message(long ec, error_code ec_) {
        return ((ErrorCode) obj(ec)).message;
    }

    public static void error_code_clear(long ec, error_code ec_) {
        ErrorCode e = obj(ec);
        e.value = 0;
        e.message = "";
    }

    // --- add_torrent_params ---

    public static long add_torrent_params_create_instance() {
        return ptr(new Params());
    }

    public static long add_torrent_params_parse_magnet_uri(String uri, long ec, error_code ec_) {
        Params p = new Params();
        try {
            if (!uri.startsWith("magnet:?")) throw new IllegalArgumentException("unsupported URL protocol");
            // Only the dn and xt=urn:btih parameters are read: trackers, web seeds and v2 btmh
            // hashes, which libtorrent also parses, are dropped here. Any failure sets error value
            // 1 rather than a libtorrent error code.
            for (String part : uri.substring(8).split("&")) {
                int eq = part.indexOf('=');
                if (eq < 0) continue;
                String key = part.substring(0, eq);
                String value = URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                if (key.equals("dn")) p.name = value;
                if (key.equals("xt") && value.startsWith("urn:btih:")) p.hash = decodeHash(value.substring(9));
            }
            if (p.hash == null) throw new IllegalArgumentException("missing info-hash from URI");
        } catch (IllegalArgumentException e) {
            ErrorCode error = obj(ec);
            error.value = 1;
            error.message = e.getMessage();
        }
        return ptr(p);
    }

    /** 40 hex digits or 32 base32 characters. */
    private static byte[] decodeHash(String text) {
        if (text.length() == 40) return HexFormat.of().parseHex(text);
        if (text.length() != 32) throw new IllegalArgumentException("invalid info-hash");
        byte[] out = new byte[20];
        long buffer = 0;
        int bits = 0, n = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            int v = c >= 'A' && c <= 'Z' ? c - 'A' : c >= '2' && c <= '7' ? c - '2' + 26 : -1;
            if (v < 0) throw new IllegalArgumentException("invalid info-hash");
            buffer = buffer << 5 | v;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out[n++] = (byte) (buffer >> bits);
            }
        }
        return out;
    }

    public static void add_torrent_params_set_ti(long p, add_torrent_params p_, long ti, torrent_info ti_) {
        ((Params) obj(p)).ti = obj(ti);
    }

    public static void add_torrent_params_save_path_set(long p, add_torrent_params p_, String path) {
        ((Params) obj(p)).savePath = path;
    }

    public static void add_torrent_params_name_set(long p, add_torrent_params p_, String name) {
        ((Params) obj(p)).name = name;
    }

    public static long add_torrent_params_flags_get(long p, add_torrent_params p_) {
        return ptr(((Params) obj(p)).flags);
    }

    public static void add_torrent_params_flags_set(long p, add_torrent_params p_, long flags, torrent_flags_t flags_) {
        ((Params) obj(p)).flags = bits(flags);
    }

    public static long add_torrent_params_info_hashes_get(long p, add_torrent_params p_) {
        return ptr(((Params) obj(p)).hash);
    }

    // --- session ---

    public static long new_session() {
        return ptr(new Session());
    }

    /** Its torrents leave with it, so their handles turn invalid. */
    public static void delete_session(long s) {
        ((Session) table.remove(s)).torrents.clear();
    }

    public static long session_handle_add_torrent(long s, session_handle s_, long p, add_torrent_params p_, long ec, error_code ec_) {
        // The error_code argument is never written here, while libtorrent fills it when an add
        // fails.
        return ptr(((Session) obj(s)).add(obj(p)));
    }

    public static void session_handle_async_add_torrent(long s, session_handle s_, long p, add_torrent_params p_) {
        ((Session) obj(s)).add(obj(p));
    }

    public static void session_handle_remove_torrent__SWIG_0(long s, session_handle s_, long th, torrent_handle th_, long flags, remove_flags_t flags_) {
        // Removal takes effect at once and posts no alert, while libtorrent removes asynchronously
        // and posts torrent_removed. The flags are ignored, so no files are deleted.
        Torrent t = obj(th);
        ((Session) obj(s)).torrents.remove(HexFormat.of().formatHex(t.hash), t);
    }

    public static void session_handle_remove_torrent__SWIG_1(long s, session_handle s_, long th, torrent_handle th_) {
        session_handle_remove_torrent__SWIG_0(s, s_, th, th_, 0L, null);
    }

    public static long session_handle_find_torrent__SWIG_0(long s, session_handle s_, long hash, sha1_hash hash_) {
        return ptr(((Session) obj(s)).torrents.get(HexFormat.of().formatHex(obj(hash))));
    }

    /** No torrent here has a v2 hash. */
    public static long session_handle_find_torrent__SWIG_1(long s, session_handle s_, long hash, sha256_hash hash_) {
        return 0L;
    }

    /** The next alert, or 0 when none comes within the time given. */
    public static long session_handle_wait_for_alert(long s, session_handle s_, long millis) throws InterruptedException {
        // poll takes the alert off the queue, while libtorrent's wait_for_alert only peeks and
        // leaves it queued until alerts are popped, so here each alert is seen once.
        return ptr(((Session) obj(s)).alerts.poll(millis, TimeUnit.MILLISECONDS));
    }

    public static int alert_type(long a, alert a_) {
        return ((Alert) obj(a)).type;
    }

    public static long torrent_alert_handle_get(long a, alert a_) {
        return ptr(((Alert) obj(a)).torrent);
    }

    public static int metadata_received_alert_alert_type_get() {
        return METADATA_RECEIVED_ALERT;
    }

    public static int save_resume_data_alert_alert_type_get() {
        return SAVE_RESUME_DATA_ALERT;
    }

    // --- torrent_handle: valid while its torrent is in the session ---

    public static boolean torrent_handle_is_valid(long th, torrent_handle th_) {
        Torrent t = obj(th);
        return t != null && t.session.torrents.get(HexFormat.of().formatHex(t.hash)) == t;
    }

    public static long torrent_handle_info_hashes(long th, torrent_handle th_) {
        return ptr(((Torrent) obj(th)).hash);
    }

    public static long torrent_handle_torrent_file_ptr(long th, torrent_handle th_) {
        return ptr(((Torrent) obj(th)).info);
    }

    public static void torrent_handle_prioritize_files2(long th, torrent_handle th_, long v, int_vector v_) {
        ((Torrent) obj(th)).filePriorities = new ArrayList<>((List<Integer>) obj(v));
    }

    public static void torrent_handle_piece_priority2__SWIG_1(long th, torrent_handle th_, int piece, int priority) {
        Torrent t = obj(th);
        t.piecePriorities.put(piece, priority);
        // The piece is copied from the swarm folder before this returns, while libtorrent only
        // queues it for download from peers.
        if (priority > 0) t.fetch(piece);
    }

    public static void torrent_handle_set_piece_deadline__SWIG_1(long th, torrent_handle th_, int piece, int deadline) {
        Torrent t = obj(th);
        t.deadlines.put(piece, deadline);
        // The deadline is stored, but the piece is fetched at once, as in piece_priority2.
        t.fetch(piece);
    }

    public static void torrent_handle_clear_piece_deadlines(long th, torrent_handle th_) {
        ((Torrent) obj(th)).deadlines.clear();
    }

    public static void torrent_handle_resume(long th, torrent_handle th_) {
        ((Torrent) obj(th)).paused = false;
    }

    /** There are no trackers to announce to. */
    public static void torrent_handle_force_reannounce__SWIG_3(long th, torrent_handle th_) {
    }

    public static boolean torrent_handle_have_piece(long th, torrent_handle th_, int piece) {
        Torrent t = obj(th);
        // This reads and hashes the piece from disk on every call, while libtorrent answers from
        // its own record of verified pieces. So a piece written into the save path by other means
        // also counts here.
        byte[] data = t.info == null || t.savePath == null ? null : t.info.piece(new File(t.savePath), piece, null);
        return data != null && t.info.hashMatches(piece, data);
    }

    /** Answers with a save_resume_data alert; its handle carries the metadata. */
    public static void torrent_handle_save_resume_data__SWIG_0(long th, torrent_handle th_, long flags, resume_data_flags_t flags_) {
        Torrent t = obj(th);
        // The flags are ignored, so what the alert carries does not depend on them as it does in
        // libtorrent.
        t.session.alerts.add(new Alert(SAVE_RESUME_DATA_ALERT, t));
    }

    private static final class ErrorCode {
        int value;
        String message = "";
    }

    private static final class Params {
        Info ti;
        byte[] hash;
        String savePath;
        String name;
        long flags;
    }

    private static final class Alert {
        final int type;
        final Torrent torrent;

        Alert(int type, Torrent torrent) {
            this.type = type;
            this.torrent = torrent;
        }
    }

    private static final class Session {
        final Map<String, Torrent> torrents = new ConcurrentHashMap<>();
        final LinkedBlockingQueue<Alert> alerts = new LinkedBlockingQueue<>();

        synchronized Torrent add(Params p) {
            byte[] hash = p.ti != null ? p.ti.hash : p.hash;
            Torrent t = torrents.get(HexFormat.of().formatHex(hash));
            if (t != null) return t;
            t = new Torrent(this, hash, p);
            torrents.put(HexFormat.of().formatHex(hash), t);
            if (t.info == null) {
                // A magnet's metadata comes from the swarm's .torrent with the same info hash.
                t.info = fromSwarm(hash);
                if (t.info != null) alerts.add(new Alert(METADATA_RECEIVED_ALERT, t));
            }
            return t;
        }

        private static Info fromSwarm(byte[] hash) {
            File[] files = swarm() == null ? null : swarm().listFiles((dir, name) -> name.endsWith(".torrent"));
            for (File f : files == null ? new File[0] : files) {
                try {
                    Info info = Info.parse(Files.readAllBytes(f.toPath()));
                    if (info.valid && Arrays.equals(info.hash, hash)) return info;
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    private static File swarm() {
        String path = System.getProperty("swarm");
        return path == null ? null : new File(path);
    }

    private static final class Torrent {
        final Session session;
        final byte[] hash;
        final String savePath;
        final String name;
        final long flags;
        volatile Info info;
        volatile boolean paused = true;
        List<Integer> filePriorities = new ArrayList<>();
        final Map<Integer, Integer> piecePriorities = new ConcurrentHashMap<>();
        final Map<Integer, Integer> deadlines = new ConcurrentHashMap<>();

        Torrent(Session session, byte[] hash, Params p) {
            this.session = session;
            this.hash = hash;
            this.info = p.ti;
            this.savePath = p.savePath;
            this.name = p.name;
            this.flags = p.flags;
        }

        /** A wanted piece arrives from the swarm when its bytes there hash to the piece's hash. */
        synchronized void fetch(int piece) {
            Info i = info;
            if (i == null || savePath == null || swarm() == null) return;
            byte[] data = i.piece(swarm(), piece, null);
            if (data != null && i.hashMatches(piece, data)) i.piece(new File(savePath), piece, data);
        }
    }

    private static final class Info {
        boolean valid;
        byte[] raw;
        byte[] hash = new byte[20];
        long pieceLength = 1;
        byte[] pieces;
        long total;
        long[] offsets;
        final List<String> paths = new ArrayList<>();
        final List<Long> sizes = new ArrayList<>();

        /** Bytes that are no torrent give an invalid one. */
        static Info parse(byte[] raw) {
            Info i = new Info();
            i.raw = raw;
            try {
                Bencode b = new Bencode(raw);
                Map<String, Object> root = (Map<String, Object>) b.next();
                Map<String, Object> info = (Map<String, Object>) root.get("info");
                String name = new String((byte[]) info.get("name"), StandardCharsets.UTF_8);
                i.pieceLength = (Long) info.get("piece length");
                i.pieces = (byte[]) info.get("pieces");
                if (info.containsKey("files")) {
                    for (Object o : (List<Object>) info.get("files")) {
                        Map<String, Object> file = (Map<String, Object>) o;
                        StringBuilder path = new StringBuilder(name);
                        for (Object part : (List<Object>) file.get("path")) {
                            path.append('/').append(new String((byte[]) part, StandardCharsets.UTF_8));
                        }
                        i.paths.add(path.toString());
                        i.sizes.add((Long) file.get("length"));
                    }
                } else {
                    i.paths.add(name);
                    i.sizes.add((Long) info.get("length"));
                }
                i.offsets = new long[i.sizes.size()];
                for (int f = 0; f < i.offsets.length; f++) {
                    i.offsets[f] = i.total;
                    i.total += i.sizes.get(f);
                }
                i.hash = sha1(raw, b.infoStart, b.infoEnd);
                i.valid = i.pieceLength > 0 && i.pieces.length == 20 * ((i.total + i.pieceLength - 1) / i.pieceLength);
            } catch (RuntimeException notATorrent) {
                i.paths.clear();
                i.sizes.clear();
            }
            return i;
        }

        boolean hashMatches(int piece, byte[] data) {
            return Arrays.equals(sha1(data, 0, data.length), Arrays.copyOfRange(pieces, piece * 20, piece * 20 + 20));
        }

        /**
         * Reads the piece from the files under root, or writes data there when it is given. Gives
         * null when a file is missing or short.
         */
        byte[] piece(File root, int piece, byte[] data) {
            long start = piece * pieceLength;
            byte[] buffer = data != null ? data : new byte[(int) Math.min(pieceLength, total - start)];
            for (int f = 0; f < paths.size(); f++) {
                long from = Math.max(start, offsets[f]);
                long to = Math.min(start + buffer.length, offsets[f] + sizes.get(f));
                if (from >= to) continue;
                File file = new File(root, paths.get(f));
                if (data != null) file.getParentFile().mkdirs();
                try (RandomAccessFile raf = new RandomAccessFile(file, data != null ? "rw" : "r")) {
                    raf.seek(from - offsets[f]);
                    if (data != null) raf.write(buffer, (int) (from - start), (int) (to - from));
                    else raf.readFully(buffer, (int) (from - start), (int) (to - from));
                } catch (IOException e) {
                    return null;
                }
            }
            return buffer;
        }
    }

    private static byte[] sha1(byte[] data, int from, int to) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data, from, to - from);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A bencode reader that notes where the top-level "info" value starts and ends. */
    private static final class Bencode {
        final byte[] data;
        int pos;
        int depth;
        int infoStart = -1;
        int infoEnd = -1;

        Bencode(byte[] data) {
            this.data = data;
        }

        Object next() {
            byte c = data[pos];
            if (c == 'i') {
                int end = indexOf('e');
                long value = Long.parseLong(new String(data, pos + 1, end - pos - 1, StandardCharsets.US_ASCII));
                pos = end + 1;
                return value;
            }
            if (c == 'l') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (data[pos] != 'e') list.add(next());
                pos++;
                return list;
            }
            if (c == 'd') {
                pos++;
                depth++;
                Map<String, Object> map = new java.util.LinkedHashMap<>();
                while (data[pos] != 'e') {
                    String key = new String((byte[]) next(), StandardCharsets.UTF_8);
                    int start = pos;
                    map.put(key, next());
                    if (depth == 1 && key.equals("info")) {
                        infoStart = start;
                        infoEnd = pos;
                    }
                }
                pos++;
                depth--;
                return map;
            }
            int colon = indexOf(':');
            int length = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
            if (length < 0 || colon + 1 + length > data.length) throw new IllegalArgumentException("truncated string");
            pos = colon + 1 + length;
            return Arrays.copyOfRange(data, colon + 1, pos);
        }

        private int indexOf(char c) {
            for (int i = pos; i < data.length; i++) if (data[i] == c) return i;
            throw new IllegalArgumentException("missing '" + c + "'");
        }
    }
}
