package unnamed;

public final class FileIo {
    /** The value held within min and max. */
    public static long clamp(long value, long min, long max) {
        // When min is above max the result is min, so clamp(5, 10, 0) gives 10.
        return Math.max(min, Math.min(value, max));
    }
}
