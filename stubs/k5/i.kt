/*
 * Stand-in for the location SDK's name under a renamed one: the feature constant that PushHelper
 * kind 3 asks the client for (none here).
 */
package k5

object i {
    @JvmField
    val e: Any? = null
}
