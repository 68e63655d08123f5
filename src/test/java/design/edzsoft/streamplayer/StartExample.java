package design.edzsoft.streamplayer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the UI's part once, printing every event and reply. System properties: torrent (a
 * .torrent path) or magnet (a URI), swarm (the folder that stands in for the peers), index (the file
 * to select; default the first playable) and wait (seconds to keep serving; default 0). Run only
 * when asked for by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        Harness ui = new Harness();
        ui.activity.messenger.listen(Harness.EVENTS, e -> {
            System.out.println("event " + e);
            ui.events.add((Map<?, ?>) e);
        });
        call(ui, "initialize", null);
        String torrent = System.getProperty("torrent");
        if (torrent != null) {
            call(ui, "addTorrentFile", Collections.singletonMap("path", torrent));
        } else {
            call(ui, "addMagnet", Collections.singletonMap("magnet", System.getProperty("magnet", "")));
        }
        int index = Integer.getInteger("index", -1);
        if (index < 0 && ui.events.stream().anyMatch(e -> "files".equals(e.get("event")))) {
            for (Object file : (List<?>) ui.event("files").get("files")) {
                if (Boolean.TRUE.equals(((Map<?, ?>) file).get("playable"))) {
                    index = (Integer) ((Map<?, ?>) file).get("index");
                    break;
                }
            }
        }
        call(ui, "selectFile", Collections.singletonMap("index", Math.max(index, 0)));
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 0);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        call(ui, "shutdown", null);
    }

    private static void call(Harness ui, String method, Object arguments) {
        System.out.println("reply " + method + " " + ui.call(method, arguments));
    }
}
