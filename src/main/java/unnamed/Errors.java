/*
 * Each method always throws and never returns normally. The return type is void, so callers must
 * not rely on code after the call running.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Errors {
    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidState(String message) {
        throw new IllegalStateException(message);
    }

    public static void noSuchElement(String value, String prefix) {
        throw new NoSuchElementException(prefix + value);
    }
}
