/*
 * The directions a scroll gesture may move the map in; MapOptionsHandler reads it by ordinal.
 */
package app.maps

enum class GesturesAnimation { HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
