package design.edzsoft.streamplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ByteRange;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Harness h;

    @Before
    public void select() throws Exception {
        h = new Harness(folder.getRoot());
        h.call("addTorrentFile", Collections.singletonMap("path", h.torrentFile.getPath()));
        h.call("selectFile", Collections.singletonMap("index", 0));
    }

    /** The response's head, and its body after the blank line. */
    private String[] get(String path, String range) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", h.activity.port)) {
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + (range == null ? "" : "Range: " + range + "\r\n")
                    + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            String response = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            int blank = response.indexOf("\r\n\r\n");
            return new String[]{response.substring(0, blank), response.substring(blank + 4)};
        }
    }

    @Test
    public void rangeAcrossPiecesGivesThoseBytes() throws IOException {
        String[] response = get("/stream", "bytes=16000-16999");
        assertTrue(response[0].startsWith("HTTP/1.1 206 Partial Content\r\n"));
        assertTrue(response[0].contains("Content-Range: bytes 16000-16999/" + h.content.length + "\r\n"));
        assertTrue(response[0].contains("Content-Type: video/mp4\r\nContent-Length: 1000\r\nAccept-Ranges: bytes\r\n"));
        assertArrayEquals(Arrays.copyOfRange(h.content, 16000, 17000), response[1].getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void noRangeGivesTheWholeFile() throws IOException {
        String[] response = get("/stream", null);
        assertTrue(response[0].startsWith("HTTP/1.1 200 OK\r\n"));
        assertFalse(response[0].contains("Content-Range"));
        assertArrayEquals(h.content, response[1].getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void anotherPathIsNotFound() throws IOException {
        assertTrue(get("/other", null)[0].startsWith("HTTP/1.1 404 Not Found\r\n"));
    }

    @Test
    public void rangeHeaderRules() {
        assertRange(MainActivity.parseRange("bytes=100-199", 1000), 100, 199, true);
        assertRange(MainActivity.parseRange("bytes=100-", 1000), 100, 999, true);
        assertRange(MainActivity.parseRange("Bytes=-200", 1000), 800, 999, true);
        assertRange(MainActivity.parseRange("bytes=-2000", 1000), 0, 999, true);
        assertRange(MainActivity.parseRange("bytes=900-5000, 0-1", 1000), 900, 999, true);
        assertRange(MainActivity.parseRange("bytes=a-b", 1000), 0, 999, false);
        assertRange(MainActivity.parseRange("items=1-2", 1000), 0, 999, false);
        assertEquals("video/x-matroska", MainActivity.getMimeType("a.MKV"));
        assertEquals("application/octet-stream", MainActivity.getMimeType("notes"));
    }

    private static void assertRange(ByteRange range, long start, long end, boolean partial) {
        assertEquals(start, range.start);
        assertEquals(end, range.end);
        assertEquals(partial, range.partial);
    }
}
