/*
 * Runs in one of two modes, chosen by the constructor used. In event mode, which has no body, it
 * builds a map whose first entry is "event", adds the payload, and passes the map to the
 * activity's listener if one is set. In task mode, it runs the body and answers the wrapped result
 * with success or with an error.
 */
package unnamed;

import design.edzsoft.streamplayer.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Either delivers an event to the activity's listener, or runs a body and answers its result.
 */
public final class DispatchTask implements Runnable {
    public final MainActivity activity;
    public final String event;
    public final Map payload;
    public final TaskBody body;
    public final MethodResultWrapper result;

    public DispatchTask(MainActivity activity, String event, Map payload) {
        this.activity = activity;
        this.event = event;
        this.payload = payload;
        this.body = null;
        this.result = null;
    }

    public DispatchTask(TaskBody body, MainActivity activity, MethodResultWrapper result) {
        this.activity = activity;
        this.event = null;
        this.payload = null;
        this.body = body;
        this.result = result;
    }

    @Override
    public final void run() {
        if (body == null) {
            StreamListener listener = activity.listener;
            if (listener != null) {
                Map<Object, Object> map = new LinkedHashMap<>();
                map.put("event", event);
                // The payload is added after "event", so a payload key named "event" overwrites
                // the event name.
                map.putAll(payload);
                listener.success(map);
            }
            return;
        }
        MethodResultWrapper answer = new MethodResultWrapper(result);
        Object value;
        try {
            // Any Throwable from the body becomes an error reply with code "error" and the
            // throwable's message, and nothing else is sent.
            value = body.call();
        } catch (Throwable t) {
            answer.error("error", t.getMessage(), null);
            return;
        }
        // UnitValue.INSTANCE is reported as null, so a task with nothing to return answers
        // success(null).
        answer.success(value == UnitValue.INSTANCE ? null : value);
    }
}
