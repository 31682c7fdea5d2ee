/*
 * Base of the read-only iterators here: remove is refused. The int names the iterator's kind and
 * is not read.
 */
package iteration;

import java.util.Iterator;

public abstract class BaseIterator implements Iterator {
    public BaseIterator(int kind) {
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
