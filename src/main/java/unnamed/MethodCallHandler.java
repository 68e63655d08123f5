/*
 * Receives the decoded call and the wrapped reply that ChannelHolder builds for it.
 */
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall methodCall, MethodResultWrapper result);
}
