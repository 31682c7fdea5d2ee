/*
 * Bridges platform connectivity callbacks into app state. Holder updates are applied under the
 * holder's lock, and only while this object is still the holder's registered callback, so events
 * from a replaced callback are dropped. Activity changes go through the activity's static
 * sendNetworkChange helper, and each loss re-arms a delayed timeout.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.app.heygo.MainActivity

/**
 * Network callback with two uses:
 *  - kind 0 keeps the network, connection flag and properties of a [ReplayKeyHolder]
 *    current while it is that holder's registered callback, and notifies its listeners
 *    when a network becomes available.
 *  - any other kind reports network changes to a [MainActivity].
 */
class NetworkCallbackListener(val target: Any, val kind: Int) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                val outer = target as ReplayKeyHolder
                val listeners: List<() -> Any?> = synchronized(outer.lock) {
                    // Because synchronized takes an inline lambda, this return leaves onAvailable
                    // itself, so no listener is notified.
                    if (outer.networkCallback !== this) return
                    // Properties are cleared only for a different network, so a repeated
                    // onAvailable for the current one keeps its known capabilities.
                    if (outer.network != network) {
                        outer.network = network
                        outer.properties = emptyMap()
                    }
                    outer.connected = true
                    // The list is copied under the lock and invoked after the lock is released, so
                    // listeners run without holding it and later changes to the list do not affect
                    // this round.
                    outer.listeners.toList()
                }
                listeners.forEach { it.invoke() }
            }
            else -> {
                val activity = target as MainActivity
                activity.activeNetwork = network
                MainActivity.sendNetworkChange(activity, null, 3)
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            0 -> {
                val outer = target as ReplayKeyHolder
                synchronized(outer.lock) {
                    if (outer.networkCallback !== this || network != outer.network) return
                    outer.connected = true
                    outer.properties = ReplayKeyHolder.propertiesOf(capabilities)
                }
            }
            else -> MainActivity.sendNetworkChange(target as MainActivity, capabilities, 2)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                val outer = target as ReplayKeyHolder
                synchronized(outer.lock) {
                    if (outer.networkCallback !== this || network != outer.network) return
                    outer.network = null
                    outer.connected = false
                    outer.properties = emptyMap()
                }
            }
            else -> {
                val activity = target as MainActivity
                if (network == activity.activeNetwork) {
                    activity.activeNetwork = null
                    MainActivity.sendNetworkChange(activity, null, 1)
                }
                // Removing first keeps only one timeout pending, so each loss restarts the 1500 ms
                // wait, even when the lost network was not the active one.
                activity.mainHandler.removeCallbacks(activity.networkTimeoutTask)
                activity.mainHandler.postDelayed(activity.networkTimeoutTask, 1500L)
            }
        }
    }
}
