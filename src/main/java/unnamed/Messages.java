package unnamed;

/**
 * Fails the running task with the message, which the UI gets as the error reply.
 */
public final class Messages {
    public static void error(String message) {
        Errors.invalidState(message);
    }

    /**
     * info throws just as error does, so it ends the task too.
     */
    public static void info(String message) {
        Errors.invalidState(message);
    }
}
