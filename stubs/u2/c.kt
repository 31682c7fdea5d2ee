/*
 * Stand-in for the location plug-in's error codes (a renamed internal, not served) that
 * PluginHandler's location callbacks report; a() is the description.
 */
package u2

enum class c(private val description: String) {
    locationServicesDisabled("Location is switched off on this device, so no position can be reported."),
    errorWhileAcquiringPosition("The position could not be determined."),
    ;

    fun a(): String = description
}
