/*
 * Stand-in for the payment SDK's environment switch under renamed names (not served) that
 * androidx.camera.camera2.impl.ActionRunnable kind 27 sets before a payment.
 */
package codec

enum class EnvMode { ONLINE, SANDBOX }

object EnvHolder {
    @JvmStatic
    var env = EnvMode.ONLINE
}
