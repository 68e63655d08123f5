/*
 * An iterable integer range in which both ends are included. Each iteration creates a new
 * IntRangeIterator, so the range can be walked any number of times.
 */
package unnamed;

import java.util.Iterator;

/**
 * first to last, both included, by step.
 */
public final class IntRange implements Iterable<Integer> {
    /**
     * Because first is greater than last, iterating this range yields no values.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public IntRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new IntRangeIterator(first, last, step);
    }
}
