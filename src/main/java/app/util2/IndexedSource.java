/*
 * A map whose entries sit densely at indexes 0 to size - 1 of a key and a value array, so that
 * views can walk it by index; removing a key moves the last entry into the freed index.
 */
package app.util2;

public interface IndexedSource {
    /** Stands for "no such key" where null is a valid value. */
    Object MARKER = new Object();

    Object[] keyArray();

    Object[] valueArray();

    int size();

    Object removeKey(Object key);
}
