/*
 * Resumption state for a suspending call on SuspendHandler. invokeSuspend stores the resumed
 * value, flags the label and calls handle again with this continuation.
 */
package unnamed;

public final class FlowCollectContinuation extends ContinuationImpl {
    public TaskCompletion state;
    public boolean started;
    public Object value;
    public int label;
    public final SuspendHandler owner;

    public FlowCollectContinuation(final SuspendHandler owner, final ContinuationImpl reference) {
        super(reference);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        // Integer.MIN_VALUE is the sign bit, so label turns negative while its lower bits stay
        // intact.
        this.label |= Integer.MIN_VALUE;
        return this.owner.handle(null, this);
    }
}
