/*
 * Declares no members, constructors or methods.
 */
package unnamed;

public final class MainDispatcherFactory {
}
