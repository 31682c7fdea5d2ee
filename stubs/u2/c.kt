/*
 * Stand-in for the location plug-in's error codes (a renamed internal, not served) that
 * PluginHandler's location callbacks report; a() is the description.
 */
package u2

enum class c(private val description: String) {
    locationServicesDisabled("Location services are disabled. To receive location updates the location services should be enabled."),
    errorWhileAcquiringPosition("An unexpected error occurred while trying to acquire the device's position."),
    ;

    fun a(): String = description
}
