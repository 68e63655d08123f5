/*
 * Always throws IllegalStateException with the given message through Errors.
 */
package unnamed;

public final class ErrorUtils {
    public static void fail(String message) {
        Errors.invalidState(message);
    }
}
