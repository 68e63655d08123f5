package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the wakelock API's messages: kind 0 toggle, 1 isEnabled. The reply is [result], or
 * [error class, message, details] when the API throws.
 */
public final class ReplyAdapter {
    public final WakelockHandler api;
    public final int kind;

    public ReplyAdapter(WakelockHandler api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    public final void onMessage(Object message, BasicMessageHandler reply) {
        List<Object> wrapped = new ArrayList<>();
        try {
            if (kind == 0) {
                // The message is a list whose first item is the toggle's argument.
                api.toggle((BoolValue) ((List<?>) message).get(0));
                // A success without a value is answered as the single-item list [null].
                wrapped.add(null);
            } else {
                wrapped.add(api.isEnabled());
            }
        } catch (Throwable t) {
            // Any throwable, errors included, is answered as an error list instead of propagating.
            wrapped = Arrays.asList(t.getClass().getSimpleName(), t.getMessage(), null);
        }
        // Reached on both paths, so every message gets exactly one reply.
        reply.onMessage(wrapped);
    }
}
