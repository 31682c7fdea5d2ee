/*
 * Stand-ins for the payment SDK's record store, its permission check and statistics (renamed
 * internals, not served) that app.util2.TaskRunnable kinds 6 and 11 use: records are the app's
 * "RecordPref" preferences in their stored order, a record value passes the check when the app
 * holds it as a granted permission, and statistics go to the platform log.
 */
package records

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import prefs.RecordMap
import state.ActivityState

object RecordPrefStore {
    @JvmStatic
    fun load(context: Context): RecordMap =
        RecordMap(LinkedHashMap(context.getSharedPreferences("RecordPref", Context.MODE_PRIVATE).all))
}

object PermissionChecker {
    @JvmStatic
    fun check(context: Context, value: String): Boolean =
        context.checkCallingOrSelfPermission(value) == PackageManager.PERMISSION_GRANTED
}

object Analytics {
    @JvmStatic
    fun log(state: ActivityState?, category: String, name: String, detail: String) {
        Log.i(category, "$name $detail")
    }
}
