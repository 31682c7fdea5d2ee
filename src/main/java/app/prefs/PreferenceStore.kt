/*
 * Wraps a preferences DataStore whose file is named after the store. It wires in a corruption
 * handler that resets the data to empty and a migration from the same-named SharedPreferences
 * file. It also exposes a blocking edit for callers that are not in coroutines.
 */
package app.prefs

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

class PreferenceStore(
    context: Context,
    val name: String
) {
    val localState = ThreadLocal<Any>()
    
    // One callback instance per role: 0 handles corruption, 1 builds the migrations.
    @Suppress("UNCHECKED_CAST")
    private val dataStoreDelegate = preferencesDataStore(
        name = name,
        corruptionHandler = ReplaceFileCorruptionHandler(
            DataStoreCallback(this, 0) as (CorruptionException) -> Preferences
        ),
        produceMigrations = DataStoreCallback(this, 1) as (Context) -> List<DataMigration<Preferences>>
    )
    
    /**
     * Resolving the delegate here creates the DataStore once per PreferenceStore, keyed by the
     * given name.
     */
    val dataStore: DataStore<Preferences> = dataStoreDelegate.getValue(
        context,
        ::dataStoreDelegate
    )

    /**
     * runBlocking holds the calling thread until the edit is written to disk, so a call from the
     * main thread stalls it for the whole write.
     */
    fun edit(transform: (MutablePreferences) -> Unit) {
        runBlocking(EmptyCoroutineContext) {
            dataStore.edit { transform(it) }
        }
    }
}
