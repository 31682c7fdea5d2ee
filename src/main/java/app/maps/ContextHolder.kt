/*
 * A map plug-in that works with the map view's Android context.
 */
package app.maps

interface ContextHolder
