/*
 * Tests IntMath, LongMath and ByteCasts at their overflow limits and across rounding modes.
 * Checked additions either return an exact sum or throw an ArithmeticException that names the
 * operation and its operands. Division with rounding is traced on halves and negative values.
 * Saturated multiplication clamps to the long limits, and byte casting accepts only values from 0
 * to 255.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.RoundingMode;

import org.junit.Test;

/** Overflow checks and rounding of IntMath, LongMath and ByteCasts. */
public class MathTest {
    @Test
    public void intOverflowAndRounding() {
        // The results stay in [0, 65536): -1 becomes 65535 and 65537 becomes 1.
        assertEquals(65535, IntMath.mod(-1));
        assertEquals(1, IntMath.mod(65537));
        assertEquals(-2, IntMath.checkedAdd2(-1, -1));
        ArithmeticException overflow = assertThrows(ArithmeticException.class, () -> IntMath.checkedAdd2(Integer.MAX_VALUE, 1));
        // The message names checkedAdd and both operands.
        assertEquals("overflow: checkedAdd(2147483647, 1)", overflow.getMessage());
        assertEquals(3, IntMath.log2(8));
        // log2 is exact only for powers of two, so 6 throws while 8 gives 3.
        assertThrows(ArithmeticException.class, () -> IntMath.log2(6));
        assertEquals("x (0) must be > 0", assertThrows(IllegalArgumentException.class, () -> IntMath.log2(0)).getMessage());
        // 3.5 becomes 4 and -3.5 becomes -3; both halves move toward positive infinity.
        assertEquals(4, IntMath.divide(7, 2));
        assertEquals(-3, IntMath.divide(-7, 2));
        assertEquals(3, IntMath.divide(6, 2));
        assertThrows(ArithmeticException.class, () -> IntMath.divide(1, 0));
    }

    @Test
    public void longOverflowAndRounding() {
        // A sum that reaches Long.MAX_VALUE exactly is allowed.
        assertEquals(Long.MAX_VALUE, LongMath.checkedAdd(Long.MAX_VALUE - 1, 1));
        assertEquals("overflow: checkedAdd(9223372036854775807, 1)",
                assertThrows(ArithmeticException.class, () -> LongMath.checkedAdd(Long.MAX_VALUE, 1)).getMessage());
        // Under HALF_EVEN, 2.5 becomes 2 and 3.5 becomes 4.
        assertEquals(2, LongMath.divideRounded(5, 2, RoundingMode.HALF_EVEN));
        assertEquals(4, LongMath.divideRounded(7, 2, RoundingMode.HALF_EVEN));
        assertEquals(3, LongMath.divideRounded(5, 2, RoundingMode.HALF_UP));
        // FLOOR takes -3.5 to -4, while DOWN takes it toward zero, to -3.
        assertEquals(-4, LongMath.divideRounded(-7, 2, RoundingMode.FLOOR));
        assertEquals(-3, LongMath.divideRounded(-7, 2, RoundingMode.DOWN));
        // UNNECESSARY throws as soon as a remainder is left.
        assertThrows(ArithmeticException.class, () -> LongMath.divideRounded(7, 2, RoundingMode.UNNECESSARY));
        assertEquals(6, LongMath.gcd(12, 18));
        // A zero argument gives the other argument.
        assertEquals(5, LongMath.gcd(0, 5));
        assertEquals("a (-1) must be >= 0", assertThrows(IllegalArgumentException.class, () -> LongMath.gcd(-1, 2)).getMessage());
        assertEquals(Long.MAX_VALUE, LongMath.saturatedMultiply(Long.MAX_VALUE, 2));
        assertEquals(Long.MIN_VALUE, LongMath.saturatedMultiply(Long.MAX_VALUE, -2));
        // Long.MIN_VALUE times -1 would be 2^63, so it saturates to Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, LongMath.saturatedMultiply(Long.MIN_VALUE, -1));
        assertEquals(-12, LongMath.saturatedMultiply(3, -4));
    }

    @Test
    public void byteCastRejectsValuesOutsideAnUnsignedByte() {
        // 200 fits an unsigned byte and is stored as the signed byte -56 (200 - 256).
        assertEquals(-56, ByteCasts.checkedCast(200));
        assertEquals("out of range: 256", assertThrows(IllegalArgumentException.class, () -> ByteCasts.checkedCast(256)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> ByteCasts.checkedCast(-1));
    }
}
