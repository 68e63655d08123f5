package unnamed;

import design.edzsoft.streamplayer.MainActivity;

/**
 * kind 4 resets the activity's session, 5 answers not implemented through the wrapped result.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            ((MainActivity) target).resetSession();
        } else {
            ((MethodResultWrapper) ((MethodResultWrapper) target).wrapped).notImplemented();
        }
    }
}
