/*
 * Resumption state for BuilderState.scope: invokeSuspend records the result, sets label's sign bit
 * and calls scope again with this continuation.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final BuilderState owner;

    public SuspendingContinuation(BuilderState owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return owner.scope(null, this);
    }
}
