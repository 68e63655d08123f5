package design.edzsoft.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ExtCodec;
import unnamed.MessageCodec;

/**
 * Does the UI's part: a swarm folder with one video and its .torrent, MainActivity started as the
 * host starts it, calls sent over the player channel, events heard on the events channel.
 */
public final class Harness {
    public static final String PLAYER = "design.edzsoft.streamplayer/player";
    public static final String EVENTS = "design.edzsoft.streamplayer/events";
    public static final int PIECE = 16384;

    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final List<Map<?, ?>> events = new CopyOnWriteArrayList<>();
    public byte[] content = new byte[2 * PIECE + 7000];
    public File torrentFile;
    public String infoHash;

    public Harness() {
        activity.messenger.listen(EVENTS, e -> events.add((Map<?, ?>) e));
    }

    /** With the swarm folder under dir. */
    public Harness(File dir) throws Exception {
        this();
        File swarm = new File(dir, "swarm");
        swarm.mkdirs();
        new Random(7).nextBytes(content);
        Files.write(new File(swarm, "clip.mp4").toPath(), content);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int at = 0; at < content.length; at += PIECE) {
            sha1.update(content, at, Math.min(PIECE, content.length - at));
            pieces.write(sha1.digest());
        }
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(("d6:lengthi" + content.length + "e4:name8:clip.mp412:piece lengthi" + PIECE
                + "e6:pieces" + pieces.size() + ":").getBytes(StandardCharsets.US_ASCII));
        pieces.writeTo(info);
        info.write('e');
        infoHash = HexFormat.of().formatHex(sha1.digest(info.toByteArray()));
        ByteArrayOutputStream torrent = new ByteArrayOutputStream();
        torrent.write("d4:info".getBytes(StandardCharsets.US_ASCII));
        info.writeTo(torrent);
        torrent.write('e');
        torrentFile = new File(swarm, "clip.torrent");
        Files.write(torrentFile.toPath(), torrent.toByteArray());
        System.setProperty("swarm", swarm.getPath());
    }

    /** The decoded reply: [value], [code, message, details], or null for not implemented. */
    public List<?> call(String method, Object arguments) {
        return (List<?>) send(PLAYER, new ExtCodec(1), Arrays.asList(method, arguments));
    }

    public Object send(String channel, MessageCodec codec, Object message) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        boolean[] done = {false};
        activity.messenger.send(channel, codec.encodeMessage(message), r -> {
            reply.set(r);
            done[0] = true;
        });
        await(() -> done[0]);
        return codec.decodeMessage(reply.get());
    }

    /** The last event of that name, once it has come. */
    public Map<?, ?> event(String name) {
        await(() -> events.stream().anyMatch(e -> name.equals(e.get("event"))));
        return events.stream().filter(e -> name.equals(e.get("event"))).reduce((a, b) -> b).get();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
