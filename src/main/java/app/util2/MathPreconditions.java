/*
 * Argument checks of IntMath and LongMath.
 */
package app.util2;

public abstract class MathPreconditions {
    /**
     * Throws when exact is false; callers pass whether their result needed no rounding.
     */
    public static void checkRoundingUnnecessary(boolean exact) {
        if (!exact) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * Returns value unchanged when zero or more, letting callers check and assign at once.
     */
    public static long checkNonNegative(long value, String role) {
        if (value < 0) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        return value;
    }
}
