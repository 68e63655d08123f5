/*
 * Declares one operation that takes a value and a Continuation and returns an Object.
 */
package unnamed;

public interface BuilderState {
    Object scope(Object value, Continuation continuation);
}
