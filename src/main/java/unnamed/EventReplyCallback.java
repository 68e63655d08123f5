/*
 * Receives one flag telling whether an event was handled.
 */
package unnamed;

public interface EventReplyCallback {
    void reply(boolean handled);
}
