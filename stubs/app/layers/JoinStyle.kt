/*
 * Stand-in for the map plug-in's line-join value (a renamed internal, not served) that
 * LineJoinMapper converts to and from.
 */
package app.layers

enum class JoinStyle { BEVEL, ROUND, MITER, NONE }
