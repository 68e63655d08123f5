/*
 * Declares no members.
 */
package unnamed;

public interface CompletionMarker {
}
