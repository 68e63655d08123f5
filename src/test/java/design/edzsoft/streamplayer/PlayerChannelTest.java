package design.edzsoft.streamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SessionManager;
import unnamed.StatusKeys;

@RunWith(RobolectricTestRunner.class)
public class PlayerChannelTest {
    private static final List<Object> OK = Collections.singletonList(null);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Harness h;

    @Before
    public void start() throws Exception {
        h = new Harness(folder.getRoot());
    }

    private static Map<String, Object> args(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    private void open() {
        assertEquals(OK, h.call("addTorrentFile", args("path", h.torrentFile.getPath())));
    }

    @Test
    public void initializeStartsTheSessionAndMakesTheCacheFolder() {
        assertEquals(OK, h.call("initialize", null));
        assertNotNull(h.activity.sessionManager.session);
        assertTrue(h.activity.getTorrentDir().isDirectory());
    }

    @Test
    public void addTorrentFileListsTheFiles() {
        open();
        List<?> files = (List<?>) h.event("files").get("files");
        assertEquals(1, files.size());
        Map<?, ?> file = (Map<?, ?>) files.get(0);
        assertEquals(0, file.get("index"));
        assertEquals("clip.mp4", file.get("name"));
        assertEquals((long) h.content.length, file.get("length"));
        assertEquals(true, file.get("playable"));
        assertEquals("Выберите видео", h.event("status").get("text"));
        assertEquals("opening", h.events.get(0).get("event"));
    }

    @Test
    public void addTorrentFileRejectsBlankPathsAndBrokenFiles() throws Exception {
        assertEquals("argument", h.call("addTorrentFile", args("path", "  ")).get(0));
        File broken = folder.newFile("broken.torrent");
        Files.write(broken.toPath(), "not a torrent".getBytes());
        assertEquals(Arrays.asList("error", "Torrent-файл повреждён или не поддерживается", null),
                h.call("addTorrentFile", args("path", broken.getPath())));
    }

    @Test
    public void addMagnetFetchesTheMetadataFromTheSwarm() {
        assertEquals(OK, h.call("addMagnet", args("magnet", "magnet:?xt=urn:btih:" + h.infoHash + "&dn=clip")));
        Map<?, ?> file = (Map<?, ?>) ((List<?>) h.event("files").get("files")).get(0);
        assertEquals("clip.mp4", file.get("name"));
    }

    @Test
    public void addMagnetRejectsBlankAndUnparsableLinks() {
        assertEquals("argument", h.call("addMagnet", args("magnet", "")).get(0));
        List<?> reply = h.call("addMagnet", args("magnet", "http://example/clip"));
        assertEquals("error", reply.get(0));
        assertEquals("unsupported URL protocol", reply.get(1));
    }

    @Test
    public void selectFileServesTheFile() {
        open();
        assertEquals(OK, h.call("selectFile", args("index", 0)));
        Map<?, ?> source = h.event("source");
        assertEquals("http://127.0.0.1:" + h.activity.port + "/stream", source.get("url"));
        assertEquals("clip.mp4", source.get("name"));
        assertEquals(0, h.activity.selectedIndex);
    }

    @Test
    public void selectFileNeedsAnIndexATorrentAndAFileInRange() {
        assertEquals("argument", h.call("selectFile", Collections.emptyMap()).get(0));
        assertEquals(Arrays.asList("error", "Метаданные ещё не получены", null), h.call("selectFile", args("index", 0)));
        open();
        assertEquals(Arrays.asList("error", "Неверный номер файла", null), h.call("selectFile", args("index", 1)));
    }

    @Test
    public void clearRemovesTheTorrentAndEmptiesTheCache() {
        open();
        h.call("selectFile", args("index", 0));
        assertTrue(new File(h.activity.getTorrentDir(), "clip.mp4").exists());
        assertEquals(OK, h.call("clear", null));
        assertNull(h.activity.torrentHandle);
        assertEquals(0, h.activity.getTorrentDir().list().length);
    }

    @Test
    public void shutdownStopsTheServerThenResets() {
        open();
        h.call("selectFile", args("index", 0));
        assertEquals(OK, h.call("shutdown", null));
        assertFalse(h.activity.running.get());
        assertTrue(h.activity.serverSocket.isClosed());
        Harness.await(() -> h.activity.torrent == null);
    }

    @Test
    public void destroyStopsTheServerTheWorkersAndTheSession() {
        open();
        h.call("selectFile", args("index", 0));
        SessionManager sessionManager = h.activity.sessionManager;
        h.controller.destroy();
        assertTrue(h.activity.serverSocket.isClosed());
        assertTrue(h.activity.executor.isShutdown());
        assertNull(sessionManager.session);
    }

    @Test
    public void setCacheLimitAnswersNull() {
        assertEquals(OK, h.call("setCacheLimitMiB", args("value", 512)));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertNull(h.call("rewind", null));
    }

    @Test
    public void eventsReachTheListenerOnTheMainLooperUntilCancel() {
        Thread[] thread = new Thread[1];
        h.activity.messenger.listen(Harness.EVENTS, e -> {
            thread[0] = Thread.currentThread();
            h.events.add((Map<?, ?>) e);
        });
        new Thread(() -> h.activity.postEvent("status", Collections.singletonMap("text", "x"))).start();
        assertEquals("x", h.event("status").get("text"));
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        h.activity.messenger.cancel(Harness.EVENTS);
        h.activity.postEvent("opening", StatusKeys.EMPTY);
        ShadowLooper.idleMainLooper();
        assertEquals(1, h.events.size());
    }
}
