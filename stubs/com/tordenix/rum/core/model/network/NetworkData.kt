/*
 * Stand-in for the RUM SDK's network state model (not in the tree, not served): the connection
 * type and subtype, and the device's local address.
 */
package com.tordenix.rum.core.model.network

class NetworkData {
    var connectionType: String? = null
    var connectionSubtype: String? = null
    var localAddress: String? = null
}
