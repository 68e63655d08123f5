/*
 * Receives the host and the lifecycle event for each state change.
 */
package unnamed;

public interface LifecycleDelegate {
    void onStateChanged(LifecycleHost owner, LifecycleEvent event);
}
