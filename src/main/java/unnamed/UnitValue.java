package unnamed;

/**
 * The value of a task that gives nothing; answered to the UI as null.
 */
public enum UnitValue {
    INSTANCE
}
