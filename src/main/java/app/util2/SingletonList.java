/*
 * An ImmutableList of one element read from a shared array starting at offset. The constructor
 * fixes count at 1, so size always returns 1.
 */
package app.util2;

import app.util.IndexChecks;
import java.util.Objects;

public final class SingletonList extends ImmutableList {
    public final transient Object[] elements;
    public final transient int offset;
    public final transient int count;

    public SingletonList(Object[] elements, int offset) {
        this.elements = elements;
        this.offset = offset;
        this.count = 1;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.count);
        // Elements are stored two slots apart, starting at offset.
        int index = i + i + this.offset;
        // With i = 0 and offset 4 this reads elements[4]; a null slot makes requireNonNull throw
        // NullPointerException instead of returning null.
        Object element = this.elements[index];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
