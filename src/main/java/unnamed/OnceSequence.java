/*
 * Hands out its source's iterator once and throws IllegalStateException on every later call.
 */
package unnamed;

import java.util.Iterator;

/**
 * A sequence that may be iterated only once.
 */
public final class OnceSequence implements Iterable<Object> {
    private Iterable<Object> source;

    public OnceSequence(Iterable<Object> source) {
        this.source = source;
    }

    @Override
    public final synchronized Iterator<Object> iterator() {
        if (source == null) throw new IllegalStateException("This sequence can be consumed only once.");
        Iterator<Object> iterator = source.iterator();
        // Clearing the source is what makes later calls fail; the method is synchronized, so two
        // threads cannot both receive the iterator.
        source = null;
        return iterator;
    }
}
