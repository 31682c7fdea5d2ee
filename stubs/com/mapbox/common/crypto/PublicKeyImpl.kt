/*
 * Stand-ins for the map SDK's signature and public key (not served): the renamed static hook that
 * app.callbacks.CallbackForwarder's function forwards a signature check to. It throws.
 */
package com.mapbox.common.crypto

class Signature

object PublicKeyImpl {
    @JvmStatic
    fun a(verifier: java.security.Signature, signature: Signature): Any? = throw UnsupportedOperationException("no map SDK in this build")
}
