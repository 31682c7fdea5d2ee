/*
 * Stand-ins for another ML Kit module's event logger, its transport and its options (renamed
 * internals, not served) that app.util.ComponentFactory kind 1 builds; they keep what they are
 * built from.
 */
package app.util2

import android.content.Context
import com.google.mlkit.common.sdkinternal.SharedPrefManager

class NamedLoggingOptions(@JvmField val modelName: String?)

class NamedLogTransport(val context: Context, val options: NamedLoggingOptions)

class NamedEventLogger(
    val context: Context,
    val prefManager: SharedPrefManager,
    val transport: NamedLogTransport,
    val modelName: String?,
) {
    companion object {
        @JvmField
        val defaultState: Any? = null
    }
}
