/*
 * Base of the read-only lists here: elements come from get and size, every change throws
 * UnsupportedOperationException, and iteration runs through a FixedListIterator. copyIntoArray
 * writes the elements from slot 0 and returns how many it wrote.
 */
package app.util2;

import app.util.NullChecks;

import java.util.AbstractList;
import java.util.Collection;
import java.util.RandomAccess;

public abstract class ImmutableList extends AbstractList implements RandomAccess {
    public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0], 0);
    public static final FixedListIterator EMPTY_ITERATOR = new FixedListIterator(EMPTY, 0);

    /** A list that is already immutable is returned as it is; others are copied, nulls rejected. */
    public static ImmutableList fromCollection(Collection elements) {
        if (elements instanceof ImmutableList) {
            return (ImmutableList) elements;
        }
        Object[] array = elements.toArray();
        NullChecks.checkNoNulls(array.length, array);
        return array.length == 0 ? EMPTY : new ArrayBackedList(array, array.length);
    }

    /** The first count slots of the array, shared without copying. */
    public static ImmutableList fromArray(int count, Object[] array) {
        return count == 0 ? EMPTY : new ArrayBackedList(array, count);
    }

    public static ImmutableList singleton(Object element) {
        element.getClass();
        return new ArrayBackedList(new Object[] {element}, 1);
    }

    public int copyIntoArray(Object[] target) {
        int size = size();
        for (int i = 0; i < size; i++) {
            target[i] = get(i);
        }
        return size;
    }

    @Override
    public FixedListIterator listIterator(int index) {
        return new FixedListIterator(this, index);
    }
}
