package unnamed;

/**
 * Answers a value through the result that the target wraps.
 */
public final class ValueTaskRunnable implements Runnable {
    public final int kind;
    public final MethodResultWrapper target;
    public final Object value;

    public ValueTaskRunnable(int kind, MethodResultWrapper target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        ((MethodResultWrapper) target.wrapped).success(value);
    }
}
