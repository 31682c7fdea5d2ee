/*
 * Stand-in for the analytics SDK's network state holder (a renamed internal, not in the tree, not
 * served): the members NetworkCallbackListener kind 0 keeps current. Nothing in this build creates
 * that kind; how the SDK turns capabilities into properties is not known here.
 */
package app.network

import android.net.Network
import android.net.NetworkCapabilities

abstract class ReplayKeyHolder {
    abstract val lock: Any
    abstract val networkCallback: Any?
    abstract var network: Network?
    abstract var connected: Boolean
    abstract var properties: Map<Any?, Any?>
    abstract val listeners: List<() -> Any?>

    companion object {
        @JvmStatic
        fun propertiesOf(capabilities: NetworkCapabilities): Map<Any?, Any?> =
            throw UnsupportedOperationException("no analytics SDK in this build")
    }
}
