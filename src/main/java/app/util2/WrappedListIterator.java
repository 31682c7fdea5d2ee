/*
 * Wraps a ListIterator over a ListBase's delegate list and calls validateIterator before
 * forwarding each move or edit. add also raises totalSize in the parent's ListMetadata, and it
 * calls onBecameNonEmpty if the parent was empty beforehand.
 */
package app.util2;

import java.util.List;
import java.util.ListIterator;

// Wrapped list iterator.
public final class WrappedListIterator extends IteratorBase implements ListIterator {
    public final ListBase parent;

    public WrappedListIterator(ListBase parent) {
        super(parent);
        this.parent = parent;
    }

    @Override
    public final void add(Object value) {
        ListBase listBase = this.parent;
        // Emptiness is read before the insert, so the state the list had going in decides whether
        // onBecameNonEmpty runs.
        boolean wasEmpty = listBase.isEmpty();
        validateIterator();
        ((ListIterator) this.delegateIterator).add(value);
        ((ListMetadata) listBase.metadata).totalSize++;
        if (wasEmpty) {
            listBase.onBecameNonEmpty();
        }
    }

    @Override
    public final boolean hasPrevious() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).nextIndex();
    }

    @Override
    public final Object previous() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).previous();
    }

    @Override
    public final int previousIndex() {
        validateIterator();
        return ((ListIterator) this.delegateIterator).previousIndex();
    }

    @Override
    public final void set(Object value) {
        validateIterator();
        ((ListIterator) this.delegateIterator).set(value);
    }

    /**
     * The delegate starts at index, so the first next() returns the element at that position of
     * the parent's delegate list.
     */
    public WrappedListIterator(ListBase listBase, int index) {
        super(listBase, ((List) listBase.delegate).listIterator(index));
        this.parent = listBase;
    }
}
