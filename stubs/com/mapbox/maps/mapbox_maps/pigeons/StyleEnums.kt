/*
 * Stand-ins for the map SDK's style property values (not served) that PigeonEnumConverters,
 * LineJoinMapper and app.util's style parsers convert to and from.
 */
package com.mapbox.maps.mapbox_maps.pigeons

enum class IconAnchor { CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class IconTextFit { NONE, WIDTH, HEIGHT, BOTH }

enum class TextAnchor { CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class TextJustify { AUTO, LEFT, CENTER, RIGHT }

enum class TextTransform { NONE, UPPERCASE, LOWERCASE }

enum class LineJoin { BEVEL, ROUND, MITER, NONE }
