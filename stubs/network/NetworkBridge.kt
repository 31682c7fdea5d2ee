/*
 * Stand-ins for the payment SDK's network bridge and its request task (renamed internals, not
 * served) that NetworkAvailableCallback sends a bridge request with. No payment SDK is in this
 * build, so the task sends nothing.
 */
package network

import android.net.Network
import java.util.HashMap

interface NetworkBridge

class NetworkRequestTask(
    val bridge: NetworkBridge,
    val network: Network,
    val method: String,
    val params: String,
    val extras: HashMap<*, *>?,
    val callbackId: String,
    val callback: Any?,
) : Runnable {
    override fun run() {
    }
}

/** The JavaScript result callback that app.util2.TaskRunnable's default kind evaluates with; results are not read. */
class JsNoopCallback : android.webkit.ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
    }
}
