/*
 * Stand-in for an identifier SDK's query result (a renamed internal, not served) that
 * DeviceIdentityManager.readCursorResult fills: value, code and expiry.
 */
package com.google.android.gms.internal.auth

class e0(kind: Int) {
    @JvmField
    var b = 0

    @JvmField
    var c = 0L

    @JvmField
    var d: Any? = null
}
