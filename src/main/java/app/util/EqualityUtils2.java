/*
 * Null-tolerant equality: two nulls are equal, and otherwise it falls back to o.equals.
 */
package app.util;

public abstract class EqualityUtils2 {
    public static boolean equal(Object o, Object obj) {
        return o == obj || (o != null && o.equals(obj));
    }
}
