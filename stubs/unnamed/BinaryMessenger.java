// Stand-in for the Flutter engine's binary messenger, which no registry serves: it routes encoded
// messages by channel name to the handler registered there, and holds the event channels' stream
// handlers by name for listen and cancel.
package unnamed;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
    public interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, EventSink> streams = new ConcurrentHashMap<>();

    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A channel with no handler answers null, as "not implemented". */
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // The handler runs at once on the caller's thread, unlike Flutter, which delivers on the
        // platform thread.
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) callback.reply(null);
        else handler.onMessage(message, callback);
    }

    public void setStreamHandler(String channel, EventSink sink) {
        if (sink == null) streams.remove(channel);
        else streams.put(channel, sink);
    }

    public void listen(String channel, StreamListener listener) {
        streams.get(channel).setListener(listener);
    }

    public void cancel(String channel) {
        streams.get(channel).onCancel();
    }
}
