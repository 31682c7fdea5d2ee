/*
 * Checks that parseUnsignedLong reads unsigned decimal text up to ULong.MAX_VALUE and returns
 * null, rather than throwing, for overflowing or malformed text.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** Decimal ULong parsing at its bounds. */
class UnsignedParserTest {
    @Test
    fun parsesUpToTheLargestULongAndNoFurther() {
        assertEquals(ULong.MAX_VALUE, "18446744073709551615".parseUnsignedLong())
        // One past the maximum returns null, so overflow is detected instead of wrapping to 0.
        assertNull("18446744073709551616".parseUnsignedLong())
        assertNull("99999999999999999999".parseUnsignedLong())
        assertEquals(5uL, "+5".parseUnsignedLong())
        assertEquals(0uL, "0".parseUnsignedLong())
        // The empty string, a lone sign, a minus sign, trailing letters and leading whitespace all
        // return null.
        for (bad in listOf("", "+", "-1", "12a", " 1")) {
            assertNull(bad, bad.parseUnsignedLong())
        }
        // A radix of 37 is one above the 36 available digits and letters, so it is refused.
        assertThrows(IllegalArgumentException::class.java) { checkRadix(37) }
    }
}
