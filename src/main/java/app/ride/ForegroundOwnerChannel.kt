/*
 * The owner of the ride service's method channel: the activity that starts and stops the service.
 * PluginHandler kinds 2 and above handle the channel's calls with it.
 */
package app.ride

import com.app.heygo.MainActivity
import io.flutter.plugin.common.MethodCall

class ForegroundOwnerChannel(val activity: MainActivity) {
    companion object {
        // A call without a map of arguments counts as one with none.
        @JvmStatic
        fun argumentsOrEmpty(call: MethodCall): Map<String, Any?> {
            @Suppress("UNCHECKED_CAST")
            return call.arguments as? Map<String, Any?> ?: emptyMap()
        }
    }
}
