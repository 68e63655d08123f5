/*
 * Receives one value; ReplyAdapter passes its finished reply list to it.
 */
package unnamed;

public interface BasicMessageHandler {
    void onMessage(Object message);
}
