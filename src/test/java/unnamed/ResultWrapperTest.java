/*
 * Checks three reply paths under Robolectric: a wrapped reply whose answers wait for the main
 * looper, a wrapper built on a restoration holder that keeps the data or logs the error, and a
 * key-event handler that passes the "handled" flag to its callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResultWrapperTest {
    @Test
    public void kindOnePostsEachAnswerToTheMainLooper() {
        ExtCodec codec = new ExtCodec(1);
        List<ByteBuffer> replies = new ArrayList<>();
        MethodResultWrapper reply = new MethodResultWrapper(0, new MethodCall(null, new ChannelHolder(null, "c", codec)),
                (BinaryReply) replies::add);
        MethodResultWrapper posted = new MethodResultWrapper(reply);
        posted.success(5);
        posted.error("code", "message", null);
        posted.notImplemented();
        // No reply reaches the list until the main looper runs, so all three answers are queued
        // rather than sent when called.
        assertTrue(replies.isEmpty());
        ShadowLooper.idleMainLooper();
        // Replies arrive in call order: a success is encoded as a one-element list, an error as
        // code, message and details, and notImplemented as a null buffer.
        assertEquals(Collections.singletonList(5), codec.decodeMessage(replies.get(0)));
        assertEquals(Arrays.asList("code", "message", null), codec.decodeMessage(replies.get(1)));
        assertNull(replies.get(2));
    }

    @Test
    public void kindTwoStoresRestorationDataOrLogsTheError() {
        RestorationDataHolder holder = new RestorationDataHolder();
        byte[] data = {1, 2, 3};
        new MethodResultWrapper(2, holder, data).success(null);
        // assertSame rather than assertEquals, so the holder must keep the very array that was
        // passed in.
        assertSame(data, holder.data);
        new MethodResultWrapper(2, holder, data).error("lost", "gone", null);
        assertEquals("Error lost while sending restoration data to framework: gone",
                ShadowLog.getLogsForTag("RestorationChannel").get(0).msg);
    }

    @Test
    public void keyEventReplyTellsWhetherItWasHandled() throws Exception {
        List<Boolean> replies = new ArrayList<>();
        EventReplyCallback callback = replies::add;
        // Each handler wraps another one built on the callback, and the callback receives the
        // message's "handled" value, with a missing key counting as false.
        new PlayerChannelHandler(new PlayerChannelHandler(callback)).onMessage(new JSONObject("{\"handled\":true}"));
        new PlayerChannelHandler(new PlayerChannelHandler(callback)).onMessage(new JSONObject("{}"));
        assertEquals(Arrays.asList(true, false), replies);
        // Two messages were sent but the tag has one log entry, so only one of the two paths logs
        // under it.
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }
}
