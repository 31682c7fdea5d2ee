/*
 * Maps an exact upper-case justification name to its TextJustify value and throws RuntimeException
 * for anything else.
 */
package app.util

import com.mapbox.maps.mapbox_maps.pigeons.TextJustify

fun parseTextJustify(value: String): TextJustify =
        when(value) {
        "AUTO" -> TextJustify.AUTO
        "CENTER" -> TextJustify.CENTER
        "LEFT" -> TextJustify.LEFT
        "RIGHT" -> TextJustify.RIGHT
        else -> throw RuntimeException("TextJustify.valueOf does not support [$value]")
    }
