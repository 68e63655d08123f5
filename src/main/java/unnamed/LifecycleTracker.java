package unnamed;

public final class LifecycleTracker {
    /**
     * The lowest observed state between a previously dispatched event and the event that will be
     * dispatched after the previous dispatch returns.
     */
    public LifecycleState lowestState;
    public LifecycleDelegate delegate;

    public final void dispatch(LifecycleHost owner, LifecycleEvent event) {
        LifecycleState newState = event.targetState();

        // Keep the lower of the current observed state and the state of this event
        LifecycleState lowestState = this.lowestState;
        this.lowestState = newState.compareTo(lowestState) < 0 ? newState : lowestState;
        delegate.onStateChanged(owner, event);

        // Final value for the duration of the dispatch
        this.lowestState = newState;
    }
}
