/*
 * Iterator over an IndexedSource by index, handing each index to get. remove takes out the key
 * last returned; the source then moves its last entry into that index, which is walked next.
 */
package app.util2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class IndexedBase implements Iterator {
    public final IndexedSource indexedSource;
    public int nextIndex;
    public int lastIndex = -1;

    public IndexedBase(IndexedSource indexedSource) {
        this.indexedSource = indexedSource;
    }

    public abstract Object get(int i);

    @Override
    public boolean hasNext() {
        return nextIndex < indexedSource.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        lastIndex = nextIndex++;
        return get(lastIndex);
    }

    @Override
    public void remove() {
        if (lastIndex < 0) {
            throw new IllegalStateException("no element to remove");
        }
        indexedSource.removeKey(indexedSource.keyArray()[lastIndex]);
        nextIndex = lastIndex;
        lastIndex = -1;
    }
}
