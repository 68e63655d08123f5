package unnamed;

/**
 * Computes its body's value on the first get() and keeps it.
 */
public final class BinaryCodec {
    public final TaskBody body;
    private Object value;

    public BinaryCodec(TaskBody body) {
        this.body = body;
    }

    public final synchronized Object get() {
        // A null result is not kept, so the body runs again on the next get().
        if (value == null) {
            value = body.call();
        }
        return value;
    }
}
