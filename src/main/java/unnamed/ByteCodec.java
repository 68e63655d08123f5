package unnamed;

/**
 * Makes the codec of the given kind.
 */
public final class ByteCodec implements TaskBody {
    public final int kind;

    public ByteCodec(int kind) {
        this.kind = kind;
    }

    /**
     * Each call makes a new ExtCodec, so a shared instance must be kept by the caller.
     */
    @Override
    public final Object call() {
        return new ExtCodec(kind);
    }
}
