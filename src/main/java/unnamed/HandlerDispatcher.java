/*
 * Holds the Android Handler whose looper runs dispatched work, together with an immediate flag.
 */
package unnamed;

import android.os.Handler;

/**
 * Dispatches work to a handler's looper.
 */
public final class HandlerDispatcher {
    public final Handler handler;
    public final boolean immediate;

    public HandlerDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
    }
}
