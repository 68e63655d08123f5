/*
 * Declares no members; it is passed to LifecycleDelegate.onStateChanged.
 */
package unnamed;

public interface LifecycleHost {
}
