/*
 * Serves as one function object for two data store hooks, chosen by caseId. Case 0 logs a
 * corruption exception with the store name and process ID, then returns empty preferences that
 * replace the damaged file. Any other caseId treats its argument as a Context and returns a single
 * migration that imports the SharedPreferences file with the same name.
 */
package app.prefs

import android.content.Context
import android.os.Process
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.emptyPreferences

class DataStoreCallback(
    val owner: PreferenceStore,
    val caseId: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (caseId) {
            0 -> {
                val ex = value as CorruptionException
                Log.w(
                    PreferenceStore::class.simpleName,
                    "CorruptionException in ${owner.name} DataStore running in process ${Process.myPid()}",
                    ex
                )
                return emptyPreferences()
            }
            else -> {
                // Every caseId except 0 lands here, so the value must be a Context.
                val context = value as Context
                return listOf(
                    SharedPreferencesMigration(
                        context = context,
                        sharedPreferencesName = owner.name
                    )
                )
            }
        }
    }
}
