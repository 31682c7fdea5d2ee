/*
 * Static int helpers: wrapping a value into 0..65535, adding with an overflow check, base-2 log
 * with a fixed UNNECESSARY rounding mode, and division with a fixed CEILING rounding mode.
 */
package app.util2;

import java.math.RoundingMode;

import unnamed.ConcatHelpers;

public abstract class IntMath {
    /**
     * Java's % keeps the dividend's sign, so a negative remainder is shifted up: -1 gives 65535,
     * and 65537 gives 1.
     */
    public static int mod(int value) {
        int r = value % 65536;
        return r >= 0 ? r : r + 65536;
    }

    /**
     * Adds in long, where two ints cannot overflow, then checks that the int cast kept the value:
     * 2147483647 + 1 gives 2147483648, which casts to -2147483648, so it throws
     * ArithmeticException.
     */
    public static int checkedAdd2(int a, int b) {
        long sum = (long) a + (long) b;
        int result = (int) sum;
        boolean ok = sum == (long) result;
        if (!ok) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException for x at or below zero. With the mode fixed to UNNECESSARY,
     * the power-of-two test goes to checkRoundingUnnecessary, then falls through to the floor
     * formula: for 8, numberOfLeadingZeros is 28, giving 3.
     */
    public static int log2(int x) {
        if (x <= 0) {
            throw new IllegalArgumentException(ConcatHelpers.concatIntStrings(x, "x (", ") must be > 0"));
        } else {
            switch (RoundingMode.UNNECESSARY) {
                case UNNECESSARY:
                    boolean ok = x > 0 & (x & x - 1) == 0;
                    MathPreconditions.checkRoundingUnnecessary(ok);
                case DOWN:
                case FLOOR:
                    return 31 - Integer.numberOfLeadingZeros(x);
                case UP:
                case CEILING:
                    return 32 - Integer.numberOfLeadingZeros(x - 1);
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    int leadingZeros = Integer.numberOfLeadingZeros(x);
                    int cmp = (-1257966797 >>> leadingZeros) - x;
                    int logFloor = 31 - leadingZeros;
                    return logFloor + (cmp >>> 31);
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Rounds p/q up because the mode is CEILING. signum is 1 when p and q share a sign and -1
     * otherwise, and a nonzero remainder adds it only when it is positive: 7/2 gives div 3, rem 1,
     * signum 1, returns 4; -7/2 gives div -3, rem -1, signum -1, returns -3. A zero q throws
     * ArithmeticException.
     */
    public static int divide(int p, int q) {
        RoundingMode mode = RoundingMode.CEILING;
        mode.getClass();
        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        } else {
            int div = p / q;
            int rem = p - q * div;
            if (rem == 0) {
                return div;
            } else {
                int signum = 1 | (p ^ q) >> 31;
                int increment;
                boolean increment2;
                switch (mode) {
                    case UNNECESSARY:
                        MathPreconditions.checkRoundingUnnecessary(rem == 0);
                        return div;
                    case DOWN:
                        return div;
                    case FLOOR:
                        increment = signum;
                        increment2 = increment < 0;
                        break;
                    case UP:
                        increment2 = true;
                        break;
                    case CEILING:
                        increment = signum;
                        increment2 = increment > 0;
                        break;
                    case HALF_DOWN:
                    case HALF_UP:
                    case HALF_EVEN:
                        int absRem = Math.abs(rem);
                        int cmpAbsRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
                        if (cmpAbsRemToHalfDivisor == 0) {
                            increment2 = false;
                        } else {
                            increment2 = cmpAbsRemToHalfDivisor > 0;
                        }
                        break;
                    default:
                        throw new AssertionError();
                }

                return increment2 ? div + signum : div;
            }
        }
    }
}
