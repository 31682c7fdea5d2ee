/*
 * Finds the font that the system draws a text with and how heavy it is: the font file, its weight
 * class and the values of its variation axes ('wght' among them), so that the Dart side can draw
 * its text as heavy as the system's. The system's default font is the one that draws a Latin
 * letter; a report's text may fall back to another font for a script the default font lacks.
 */
package app.util

import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.text.TextRunShaper
import android.os.Build

object FontAxisResolver {
    fun systemWeightAxes(): Map<String, Any?> = weightAxesFor("a", false)

    // The font that draws the text's first character, in the default typeface or its bold style.
    fun weightAxesFor(text: String, bold: Boolean): Map<String, Any?> {
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { "text shaping needs Android 12" }
        val paint = Paint().apply { typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT }
        val glyphs = TextRunShaper.shapeTextRun(text, 0, text.length, 0, text.length, 0f, 0f, false, paint)
        check(glyphs.glyphCount() > 0) { "no system font draws $text" }
        val font = glyphs.getFont(0)
        return mapOf(
            "font" to font.file?.name,
            "weight" to font.style.weight,
            "axes" to font.axes.orEmpty().associate { it.tag to it.styleValue.toDouble() },
        )
    }
}
