/*
 * Wraps a HandleContext through HandleBase, adding no state or behaviour.
 */
package unnamed;

public final class ContextHolder extends HandleBase {
    public ContextHolder(HandleContext ctx) {
        super(ctx);
    }
}
