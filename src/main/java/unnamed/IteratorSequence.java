/*
 * Returns the same iterator on every call, so a second loop finds whatever the first left unread.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorSequence implements Iterable<Object> {
    public final Iterator iterator;

    public IteratorSequence(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<Object> iterator() {
        return iterator;
    }
}
