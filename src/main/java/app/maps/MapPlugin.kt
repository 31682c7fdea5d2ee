/*
 * A plug-in of the map, as PluginEntry registers it by id.
 */
package app.maps

interface MapPlugin
