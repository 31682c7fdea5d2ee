/*
 * Value type that compares snapshots field by field, so two snapshots with the same network, flag
 * and property map are interchangeable as keys.
 */
package app.network

import android.net.Network

/**
 * Snapshot of the network state.
 */
class NetworkSnapshot(
    val network: Network?,
    val connected: Boolean,
    val properties: Map<Any?, Any?>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkSnapshot) return false
        return network == other.network && connected == other.connected && properties == other.properties
    }

    override fun hashCode(): Int {
        // A null network contributes 0, and each earlier field is scaled by 31 before the next one
        // is added.
        var result = (network?.hashCode() ?: 0) * 31
        result = (result + connected.hashCode()) * 31
        return properties.hashCode() + result
    }

    override fun toString(): String =
        "Snapshot(network=$network, connected=$connected, properties=$properties)"
}
