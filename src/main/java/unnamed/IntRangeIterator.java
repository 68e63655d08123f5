/*
 * Walks the values first, first + step and so on, up to last. The hasNext field becomes false once
 * the final value is handed out.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasNext;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasNext = first <= last;
        this.next = first;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final Integer next() {
        return nextInt();
    }

    public final int nextInt() {
        if (!hasNext) throw new NoSuchElementException();
        int value = next;
        // Checking value > last - step stops before next would pass last, without first adding
        // step to it. For example, with 0 to 10 by 3, the values are 0, 3, 6 and 9, and at 9 the
        // check 9 > 7 ends the walk.
        if (value > last - step) hasNext = false;
        else next += step;
        return value;
    }
}
