package unnamed;

import java.util.Map;

public final class MethodCall {
    public final Object method;
    public final Object arguments;

    /**
     * Holds any two objects; ChannelHolder also builds one from a handler and its channel.
     */
    public MethodCall(Object method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when the arguments hold none. */
    public final Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
