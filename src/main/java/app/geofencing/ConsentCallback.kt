/*
 * Told the user's geofencing consent once the consent store has kept it.
 */
package app.geofencing

fun interface ConsentCallback {
    fun run(consent: Boolean)
}
