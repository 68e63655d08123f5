/*
 * Holds a single Boolean, possibly null, which ReplyAdapter passes to toggle.
 */
package unnamed;

public final class BoolValue {
    public final Boolean value;

    public BoolValue(Boolean value) {
        this.value = value;
    }
}
