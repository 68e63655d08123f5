package unnamed;

/**
 * Bytes start to end, both included; partial is set when a usable Range header asked for them.
 */
public final class ByteRange {
    public final long start;
    public final long end;
    public final boolean partial;

    /**
     * The length is end - start + 1, so start 0 and end 99 cover 100 bytes.
     */
    public ByteRange(long start, long end, boolean partial) {
        this.start = start;
        this.end = end;
        this.partial = partial;
    }
}
