/*
 * Returns the first argument if non-null, otherwise the second; throws NullPointerException only
 * when both are null.
 */
package app.util;

public abstract class FirstNonNull {
    public static Object firstNonNull(Object o, Object obj) {
        if (o != null) {
            return o;
        }
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException("Both parameters are null");
    }
}
