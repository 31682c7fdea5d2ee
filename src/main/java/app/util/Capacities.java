/*
 * Array growth for builders: about half again plus one, or the next power of two at or above the
 * needed size when that is more, capped at Integer.MAX_VALUE.
 */
package app.util;

public abstract class Capacities {
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }
}
