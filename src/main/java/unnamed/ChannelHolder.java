/*
 * Binds a handler to a named channel on the messenger. For method calls, each incoming message is
 * decoded with the codec into a MethodCall, and the raw reply callback is wrapped in a
 * MethodResultWrapper for the handler to answer. Stream handling is passed straight to the
 * messenger under the same name.
 */
package unnamed;

/**
 * A named channel on the messenger: method calls in the codec, or an event stream.
 */
public final class ChannelHolder {
    public final BinaryMessenger messenger;
    public final String name;
    public final ExtCodecBase codec;

    public ChannelHolder(BinaryMessenger messenger, String name, ExtCodecBase codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public final void setMethodCallHandler(MethodCallHandler handler) {
        // Passing null removes the channel's handler instead of installing one. The handler
        // receives the decoded call together with a wrapper around the messenger's reply.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall(codec.decodeMethodCall(message), new MethodResultWrapper(0, new MethodCall(handler, this), reply)));
    }

    public final void setStreamHandler(EventSink sink) {
        messenger.setStreamHandler(name, sink);
    }
}
