/*
 * Walks an ImmutableList forward and backward by index, fetching each element through get. add and
 * set always throw UnsupportedOperationException. The size is read once in the constructor, so the
 * bounds do not follow later size changes of the list.
 */
package app.util2;

import app.util.IndexChecks;
import iteration.BaseIterator;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class FixedListIterator extends BaseIterator implements ListIterator {
    public final int size;
    public int cursor;
    public final ImmutableList list;

    public FixedListIterator(ImmutableList list, int index) {
        super(4);
        int size = list.size();
        // index may equal size, which places the cursor after the last element. For size 3 and
        // index 3, hasNext is false and previous returns get(2).
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(IndexChecks.positionIndexMessage(index, size, "index"));
        }
        this.size = size;
        this.cursor = index;
        this.list = list;
    }

    public final Object elementAt(int i) {
        return this.list.get(i);
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Returns the element at the cursor, then moves the cursor past it.
        return elementAt(this.cursor++);
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back first and then returns that element, so next and previous called one after
        // the other return the same element.
        return elementAt(--this.cursor);
    }

    @Override
    public final int previousIndex() {
        // At the start of the list this is -1, as ListIterator requires.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
