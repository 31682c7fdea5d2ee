/*
 * Maps an exact upper-case anchor name to its TextAnchor value; matching is case-sensitive, so
 * "center" is rejected.
 */
package app.util

import com.mapbox.maps.mapbox_maps.pigeons.TextAnchor

/**
 * Nine names cover the centre and its eight surrounding positions, and any other string raises
 * RuntimeException naming it.
 */
fun parseTextAnchor(value: String): TextAnchor =
        when(value) {
        "CENTER" -> TextAnchor.CENTER
        "LEFT" -> TextAnchor.LEFT
        "RIGHT" -> TextAnchor.RIGHT
        "TOP" -> TextAnchor.TOP
        "TOP_LEFT" -> TextAnchor.TOP_LEFT
        "TOP_RIGHT" -> TextAnchor.TOP_RIGHT
        "BOTTOM" -> TextAnchor.BOTTOM
        "BOTTOM_LEFT" -> TextAnchor.BOTTOM_LEFT
        "BOTTOM_RIGHT" -> TextAnchor.BOTTOM_RIGHT
        else -> throw RuntimeException("TextAnchor.valueOf does not support [$value]")
    }
