/*
 * Maps an exact upper-case text-transform name to its TextTransform value and throws
 * RuntimeException for any other string.
 */
package app.util

import com.mapbox.maps.mapbox_maps.pigeons.TextTransform

fun parseTextTransform(value: String): TextTransform =
        when (value) {
            "NONE" -> TextTransform.NONE
            "UPPERCASE" -> TextTransform.UPPERCASE
            "LOWERCASE" -> TextTransform.LOWERCASE
            else -> throw RuntimeException("TextTransform.valueOf does not support [$value]")
        }
