/*
 * Overflow-aware long arithmetic: checkedAdd throws on overflow, divideRounded applies a
 * RoundingMode to integer division, gcd uses the binary method, and saturatedMultiply clamps to
 * the long range.
 */
package app.util2;

import java.math.RoundingMode;

public abstract class LongMath {

    public static long checkedAdd(long addend, long source) {
        long resultAddendSource = addend + source;
        // Overflow needs equal operand signs and a result sign that differs; e.g. Long.MAX_VALUE +
        // 1 wraps negative, both tests fail, and it throws.
        boolean result = ((addend ^ source) < 0L) | ((addend ^ resultAddendSource) >= 0L);
        if (!result) {
            throw new ArithmeticException("overflow: checkedAdd(" + addend + ", " + source + ")");
        }
        return resultAddendSource;
    }

    public static long divideRounded(long value, long quotient, RoundingMode roundingMode) {
        roundingMode.getClass();
        long div = value / quotient;
        long mod = value - (quotient * div);
        if (mod == 0) {
            return div;
        }
        // signum is -1 when value and quotient differ in sign, else 1, so adding it moves div away
        // from zero; for -7/2 FLOOR, div -3 becomes -4.
        int signum = (int) ((quotient ^ value) >> 63) | 1;
        boolean increment;

        switch (roundingMode) {
            case UNNECESSARY:
                MathPreconditions.checkRoundingUnnecessary(mod == 0);
                return div;
            case DOWN:
                increment = false;
                break;
            case FLOOR:
                increment = (signum < 0);
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                increment = (signum > 0);
                break;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                long absRem = Math.abs(mod);
                // remainder compares twice |mod| with |quotient|: zero is an exact tie, positive
                // is past halfway. For 5/2 HALF_EVEN, div 2 is even and stays; 7/2 gives 4.
                long remainder = absRem - (Math.abs(quotient) - absRem);
                if (remainder == 0L) {
                    increment = ((roundingMode == RoundingMode.HALF_UP) || ((roundingMode == RoundingMode.HALF_EVEN) && ((div & 1L) != 0L)));
                } else {
                    increment = (remainder > 0L);
                }
                break;
            default:
                throw new AssertionError();
        }
        return increment ? div + (long) signum : div;
    }

    // Binary GCD of two non-negative values.
    public static long gcd(long a, long b) {
        MathPreconditions.checkNonNegative(a, "a");
        MathPreconditions.checkNonNegative(b, "b");
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        int i = Long.numberOfTrailingZeros(a);
        long a2 = a >> i;
        int j = Long.numberOfTrailingZeros(b);
        long b2 = b >> j;
        while (a2 != b2) {
            long delta = (a2 - b2);
            // minDeltaOrZero is delta when negative, else 0, so a2 becomes |delta| and b2 the
            // smaller value, without branching.
            long minDeltaOrZero = (delta >> 63) & delta;
            a2 = delta - minDeltaOrZero - minDeltaOrZero;
            b2 += minDeltaOrZero;
            a2 >>= Long.numberOfTrailingZeros(a2);
        }
        // gcd(12, 18): odd parts 3 and 9 reduce to 3, then 3 << min(2, 1) gives 6.
        return a2 << Math.min(i, j);
    }

    public static long saturatedMultiply(long a, long b) {
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a) + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        // More than 65 total leading zeros and ones guarantees the product fits, so no check is
        // needed.
        if (leadingZeros > Long.SIZE + 1) {
            return a * b;
        }
        // Wraps to Long.MIN_VALUE when signs differ, giving the bound of the correct sign.
        long limit = Long.MAX_VALUE + ((a ^ b) >>> 63);
        boolean specialCase = (b == Long.MIN_VALUE);
        if ((a < 0L) & specialCase | (leadingZeros < Long.SIZE)) {
        } else {
            long result = a * b;
            if (a == 0L || result / a == b) {
                return result;
            }
        }
        return limit;
    }
}
