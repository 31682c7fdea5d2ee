/*
 * Stand-ins for the map Flutter plug-in's generated channel enums (not served, renamed into this
 * package) that PigeonEnumConverters converts to and from.
 */
package style

enum class IconAnchorPigeon { CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class IconTextFitPigeon { NONE, WIDTH, HEIGHT, BOTH }

enum class TextAnchorPigeon { CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class TextJustifyPigeon { AUTO, LEFT, CENTER, RIGHT }

enum class TextTransformPigeon { NONE, UPPERCASE, LOWERCASE }
