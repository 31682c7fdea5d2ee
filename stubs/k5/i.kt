/*
 * Stand-ins for the location SDK's names under renamed ones: the feature constant that PushHelper
 * kind 3 asks the client for (none here), and the location callback, which is the served one.
 */
package k5

typealias c = com.google.android.gms.location.LocationCallback

object i {
    @JvmField
    val e: Any? = null
}
