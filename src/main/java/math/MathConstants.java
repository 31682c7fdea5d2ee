/*
 * Computes the natural logarithm of two once, when the class loads.
 */
package math;

public abstract class MathConstants {
    public static final double LN2;

    static {
        LN2 = Math.log(2.0);
        double ulp = Math.ulp(1.0);
        Math.sqrt(Math.sqrt(ulp));
    }
}
