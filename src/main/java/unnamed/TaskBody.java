package unnamed;

/**
 * A unit of work that gives a value; UnitValue.INSTANCE stands for "no value".
 */
public interface TaskBody {
    Object call();
}
