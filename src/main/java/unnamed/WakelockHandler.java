package unnamed;

import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the screen on through the window's FLAG_KEEP_SCREEN_ON.
 */
public final class WakelockHandler {
    public final Window window;

    public WakelockHandler(Window window) {
        this.window = window;
    }

    public final void toggle(BoolValue enable) {
        if (enable.value) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public final BoolWrapper isEnabled() {
        return new BoolWrapper((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
