/*
 * Serves the selected torrent file over HTTP while it is still downloading. An instance of kind 2
 * accepts clients on the server socket and hands each socket to the activity's executor as a new
 * instance of kind 3. A kind 3 instance answers one GET /stream request, honouring a Range header,
 * and then closes its socket. The body is sent piece by piece: the current file offset is mapped
 * to its piece, the activity is asked to wait for that piece, and the bytes are read from the file
 * under the torrent folder. An IOException or InterruptedException ends the thread without a
 * reply.
 */
package unnamed;

import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.peer_request;
import com.frostwire.jlibtorrent.swig.torrent_info;

import design.edzsoft.streamplayer.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * kind 2 runs the stream server's accept loop, 3 answers one client.
 */
public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Object object;

    public ActivityRunnable(int kind, MainActivity activity, Object object) {
        this.kind = kind;
        this.activity = activity;
        this.object = object;
    }

    @Override
    public final void run() {
        try {
            if (kind == 2) {
                ServerSocket serverSocket = (ServerSocket) object;
                // Each client is served on the executor; closing the socket ends the loop.
                while (activity.running.get()) {
                    activity.executor.execute(new ActivityRunnable(3, activity, serverSocket.accept()));
                }
            } else {
                try (Socket socket = (Socket) object) {
                    serve(socket);
                }
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private void serve(Socket socket) throws IOException, InterruptedException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        // A stream that ends at once makes readLine return null, which becomes the single token
        // "null", so the request falls through to the 404 reply below.
        String[] request = String.valueOf(in.readLine()).split(" ");
        String rangeHeader = null;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // The header name is matched case-insensitively. The value kept is the text after the
            // first colon, trimmed, and a later Range line replaces an earlier one.
            if (line.toLowerCase(Locale.ROOT).startsWith("range:")) rangeHeader = Strings.substringAfter(line, ':').trim();
        }
        // The torrent and the selected index are copied to locals once, so the whole reply
        // describes and reads one file even if the activity's fields change mid-stream.
        TorrentInfoHolder torrent = activity.torrent;
        int index = activity.selectedIndex;
        if (request.length < 2 || !request[0].equals("GET") || !request[1].equals("/stream")
                || torrent == null || activity.torrentHandle == null || index < 0) {
            MainActivity.sendTextResponse(socket, 404, "Not Found");
            return;
        }
        file_storage fs = torrent.fileStorage().storage;
        String path = libtorrent_jni.file_storage_file_path__SWIG_1(fs.swigCPtr, fs, index);
        long size = libtorrent_jni.file_storage_file_size(fs.swigCPtr, fs, index);
        ByteRange range = MainActivity.parseRange(rangeHeader, size);
        // Both ends of the range count toward the length, so bytes 100-199 give Content-Length
        // 100. A partial reply also names the full file size after the slash.
        String headers = (range.partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + range.start + "-" + range.end + "/" + size
                : "HTTP/1.1 200 OK") + "\r\n" +
                "Content-Type: " + MainActivity.getMimeType(path) + "\r\n" +
                "Content-Length: " + (range.end - range.start + 1) + "\r\n" +
                "Accept-Ranges: bytes\r\n" +
                "Connection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        torrent_info ti = torrent.info;
        File file = new File(activity.getTorrentDir(), path);
        // Piece by piece: each piece is awaited before its bytes are read.
        for (long position = range.start; position <= range.end; ) {
            peer_request mapped = new peer_request(libtorrent_jni.torrent_info_map_file(ti.swigCPtr, ti, index, position, 1));
            int piece = libtorrent_jni.peer_request_piece_get(mapped.swigCPtr, mapped);
            // The piece's start in file coordinates is position minus the offset within the piece,
            // and adding the piece size gives the file offset just past the piece. For example,
            // with a piece size of 16384, position 20000 at offset 3616 gives a piece start of
            // 16384 and a pieceEnd of 32768.
            long pieceEnd = position - libtorrent_jni.peer_request_start_get(mapped.swigCPtr, mapped)
                    + libtorrent_jni.torrent_info_piece_size(ti.swigCPtr, ti, piece);
            // When waitForPiece returns false, the loop stops early and the client receives fewer
            // bytes than Content-Length announced.
            if (!activity.waitForPiece(piece)) break;
            // The chunk ends at whichever comes first, the range end or the piece end. For
            // example, a range end of 99999 and a pieceEnd of 32768 at position 20000 give 12768
            // bytes.
            byte[] chunk = new byte[(int) (Math.min(range.end + 1, pieceEnd) - position)];
            // The file is reopened for each piece and closed again before the chunk is written to
            // the socket.
            try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
                input.seek(position);
                input.readFully(chunk);
            }
            out.write(chunk);
            position += chunk.length;
        }
        out.flush();
    }
}
