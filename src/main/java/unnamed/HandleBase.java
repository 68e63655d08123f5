/*
 * An abstract base that keeps the HandleContext given at construction.
 */
package unnamed;

public abstract class HandleBase {
    public final HandleContext context;

    public HandleBase(HandleContext context) {
        this.context = context;
    }
}
