/*
 * Iterator over a ListBase's delegate list that refuses to go on once the list has been given a
 * new delegate (ConcurrentModificationException); remove also lowers the multimap's value count.
 */
package app.util2;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public abstract class IteratorBase implements Iterator {
    public final ListBase owner;
    public final List originalDelegate;
    public final Iterator delegateIterator;

    public IteratorBase(ListBase owner) {
        this(owner, owner.delegate.listIterator());
    }

    public IteratorBase(ListBase owner, Iterator delegateIterator) {
        this.owner = owner;
        this.originalDelegate = owner.delegate;
        this.delegateIterator = delegateIterator;
    }

    public final void validateIterator() {
        if (owner.delegate != originalDelegate) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        validateIterator();
        return delegateIterator.hasNext();
    }

    @Override
    public final Object next() {
        validateIterator();
        return delegateIterator.next();
    }

    @Override
    public final void remove() {
        delegateIterator.remove();
        ((ListMetadata) owner.metadata).totalSize--;
    }
}
