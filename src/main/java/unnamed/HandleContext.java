/*
 * Declares no members; HandleBase keeps one.
 */
package unnamed;

public interface HandleContext {
}
