/*
 * Fails fast with the position of the first null among the leading entries of an array.
 */
package app.util;

public abstract class NullChecks {
    public static void checkNoNulls(final int count, final Object[] array) {
        // Only indexes below count are checked; a count larger than the array length throws
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < count; ++index) {
            if (array[index] == null) {
                throw new NullPointerException("at index ".concat(String.valueOf(index)));
            }
        }
    }
}
