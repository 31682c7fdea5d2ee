/*
 * Read-only list over the first size slots of an array, which it shares without copying.
 */
package app.util2;

public final class ArrayBackedList extends ImmutableList {
    public final transient Object[] array;
    public final transient int size;

    public ArrayBackedList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        app.util.IndexChecks.checkElementIndex(index, size);
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
