/*
 * Sets DEFAULT_FLAGS to zero when the class initializes.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class ThreadLocalState {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        new ThreadLocal();
        new WeakHashMap(0);
    }
}
