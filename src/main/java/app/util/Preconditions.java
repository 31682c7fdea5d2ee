/*
 * Argument check with a lazily formatted message: the template is filled only when the check
 * fails.
 */
package app.util;

public abstract class Preconditions {
    public static void check(long value, String template, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(LenientFormatter.lenientFormat(template, value));
        }
    }
}
