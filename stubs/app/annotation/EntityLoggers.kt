/*
 * Stand-ins for another ML Kit module's event logger, its listener group and its options (renamed
 * internals, not served) that app.util.ComponentFactory builds for kinds other than 0 and 1; they
 * keep what they are built from.
 */
package app.annotation

import android.content.Context
import com.google.mlkit.common.sdkinternal.SharedPrefManager

class EntityLoggingOptions

class ResultListenerGroup(val context: Context, val options: EntityLoggingOptions)

class EntityEventLogger(val context: Context, val prefManager: SharedPrefManager, val group: ResultListenerGroup) {
    companion object {
        @JvmField
        val defaultState: Any? = null
    }
}
