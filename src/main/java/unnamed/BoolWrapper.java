/*
 * Holds a single Boolean, which may be null; the class has no behaviour.
 */
package unnamed;

public final class BoolWrapper {
    public final Boolean value;

    public BoolWrapper(Boolean value) {
        this.value = value;
    }
}
