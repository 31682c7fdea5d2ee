/*
 * Identifies a plugin registration by its id alone, so hash-based collections treat two same-class
 * entries that share an id as duplicates, whatever their instances.
 */
package app.maps

/**
 * Plugin registration. Two entries of the same class are equal when their plugin ids match.
 */
abstract class PluginEntry(val pluginId: String, val pluginInstance: MapPlugin?) {
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Entries of different subclasses never match.
        if (other == null || javaClass != other.javaClass) return false
        return (other as PluginEntry).pluginId == pluginId
    }

    final override fun hashCode(): Int = pluginId.hashCode() + 31

    final override fun toString(): String =
        "pluginId = $pluginId, pluginInstance = ${pluginInstance?.javaClass}"
}
