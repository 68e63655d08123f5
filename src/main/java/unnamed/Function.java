/*
 * Declares a one-argument operation that returns an Object.
 */
package unnamed;

public interface Function {
    Object invoke(Object value);
}
