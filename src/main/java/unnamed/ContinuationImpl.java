package unnamed;

/**
 * A step of a suspended computation; completion is the one it returns to.
 */
public abstract class ContinuationImpl implements Continuation {
    public final Continuation completion;

    public ContinuationImpl(Continuation completion) {
        this.completion = completion;
    }

    /**
     * Each subclass resumes its own step with the given result.
     */
    public abstract Object invokeSuspend(Object result);
}
