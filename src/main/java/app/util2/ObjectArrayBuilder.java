/*
 * Collects non-null objects in a growable array and hands them out as an ArrayBackedList. More
 * adds may follow a build without writing into the array that was passed to that build.
 */
package app.util2;

import java.util.Arrays;

public final class ObjectArrayBuilder {
    public Object[] elements;
    public int size;
    /**
     * Set by build. The next write first moves to a new array, so the array handed to the built
     * list is left unchanged.
     */
    public boolean copyOnWrite;

    public final void add(Object element) {
        // getClass throws NullPointerException on a null element, so nulls are never stored.
        element.getClass();
        ensureCapacity(this.size + 1);
        this.elements[this.size++] = element;
    }

    public final void ensureCapacity(int minCapacity) {
        Object[] currentArray = this.elements;
        int currentLength = currentArray.length;
        if (currentLength < minCapacity) {
            // Grows by about half plus one: a length of 4 that needs 5 becomes 7. If that is still
            // too small, the next power of two at or above minCapacity is used: 4 needing 20 gives
            // highestOneBit(19) = 16, doubled to 32.
            int newLength = currentLength + (currentLength >> 1) + 1;
            if (newLength < minCapacity) {
                int highestBit = Integer.highestOneBit(minCapacity - 1);
                newLength = highestBit + highestBit;
            }
            // A negative value means the int arithmetic overflowed, so the length is capped at
            // Integer.MAX_VALUE.
            if (newLength < 0) {
                newLength = Integer.MAX_VALUE;
            }
            this.elements = Arrays.copyOf(currentArray, newLength);
            this.copyOnWrite = false;
        } else if (this.copyOnWrite) {
            this.elements = currentArray.clone();
            this.copyOnWrite = false;
        }
    }

    public final ArrayBackedList build() {
        this.copyOnWrite = true;
        Object[] currentArray = this.elements;
        int currentSize = this.size;
        // reading the static field makes sure ImmutableList is initialized
        FixedListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        // An empty builder always yields the shared EMPTY list instead of wrapping its array.
        if (currentSize == 0) {
            return ArrayBackedList.EMPTY;
        }
        return new ArrayBackedList(currentArray, currentSize);
    }

    public ObjectArrayBuilder() {
        this.elements = new Object[4];
        this.size = 0;
    }
}
