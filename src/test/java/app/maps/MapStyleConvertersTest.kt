/*
 * Checks the enum converters between the channel's pigeon types and the map SDK's types, the
 * string parsers for style enums, and the color helpers. Each converter pair must map every
 * constant to the one with the same name and then back to the starting constant. Null input is
 * rejected with a NullPointerException.
 */
package app.maps

import app.layers.JoinStyle
import app.mapbox.convert.PigeonEnumConverters as C
import app.style.LineJoinMapper
import app.util.ColorValues
import app.util.parseLineJoin
import app.util.parseTextAnchor
import app.util.parseTextJustify
import app.util.parseTextTransform
import com.mapbox.maps.mapbox_maps.pigeons.LineJoin
import com.mapbox.maps.mapbox_maps.pigeons.TextAnchor
import com.mapbox.maps.mapbox_maps.pigeons.TextJustify
import com.mapbox.maps.mapbox_maps.pigeons.TextTransform
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import style.IconAnchorPigeon
import style.IconTextFitPigeon
import style.TextAnchorPigeon
import style.TextJustifyPigeon
import style.TextTransformPigeon

class MapStyleConvertersTest {
    @Test
    fun convertersMapEachValueByNameAndBack() {
        // Iterating over entries covers every constant, and the also block checks the name match
        // before the reverse conversion is compared.
        for (p in IconAnchorPigeon.entries) assertEquals(p, C.toPigeonIconAnchor(C.toIconAnchor(p).also { assertEquals(p.name, it.name) }))
        for (p in IconTextFitPigeon.entries) assertEquals(p, C.toPigeonIconTextFit(C.toIconTextFit(p).also { assertEquals(p.name, it.name) }))
        for (p in TextAnchorPigeon.entries) assertEquals(p, C.toPigeonTextAnchor(C.toTextAnchor(p).also { assertEquals(p.name, it.name) }))
        for (p in TextJustifyPigeon.entries) assertEquals(p, C.toPigeonTextJustify(C.toTextJustify(p).also { assertEquals(p.name, it.name) }))
        for (p in TextTransformPigeon.entries) assertEquals(p, C.toPigeonTextTransform(C.toTextTransform(p).also { assertEquals(p.name, it.name) }))
        for (j in JoinStyle.entries) assertEquals(j, LineJoinMapper.toJoinStyle(LineJoinMapper.toLineJoin(j).also { assertEquals(j.name, it.name) }))
        assertThrows(NullPointerException::class.java) { C.toTextAnchor(null) }
        assertThrows(NullPointerException::class.java) { LineJoinMapper.toJoinStyle(null) }
    }

    @Test
    fun parsersTakeExactUpperCaseNamesOnly() {
        // The parsers take the constant names exactly as spelled.
        assertEquals(LineJoin.MITER, parseLineJoin("MITER"))
        assertEquals(TextAnchor.BOTTOM_LEFT, parseTextAnchor("BOTTOM_LEFT"))
        assertEquals(TextJustify.AUTO, parseTextJustify("AUTO"))
        assertEquals(TextTransform.LOWERCASE, parseTextTransform("LOWERCASE"))
        // Lowercase center is refused with a RuntimeException whose message names the enum and the
        // input.
        val e = assertThrows(RuntimeException::class.java) { parseTextAnchor("center") }
        assertEquals("TextAnchor.valueOf does not support [center]", e.message)
    }

    @Test
    fun colorsBecomeRgbaValues() {
        // 0x80FF2001 read as ARGB gives alpha 0x80 = 128, red 0xFF = 255, green 0x20 = 32 and blue
        // 0x01 = 1. The result holds r, g and b on 0..255 and alpha scaled to 128/255.
        val rgba = ColorValues.toRgbaComponents(0x80FF2001.toInt())
        assertArrayEquals(floatArrayOf(255f, 32f, 1f, 128 / 255f), rgba, 0f)
        // rgbaValues puts the rgba tag first and wraps each component in a Value, keeping the same
        // order.
        assertEquals(listOf("rgba", 255f, 32f, 1f, 128 / 255f), ColorValues.rgbaValues(rgba).map { (it as com.mapbox.bindgen.Value).contents })
    }
}
