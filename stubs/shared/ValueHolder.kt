/*
 * Stand-in for an SDK's pair holder (renamed, not served) that ActionRunnable's app set ID kind
 * and MultiTaskHolder's settings role read, with the app set ID preferences file.
 */
package shared

import android.content.Context
import android.content.SharedPreferences

interface ValueHolder {
    val first: Any?
    val second: Any?

    companion object {
        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE)
    }
}
