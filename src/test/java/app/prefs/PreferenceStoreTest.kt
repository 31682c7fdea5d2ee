/*
 * Checks PreferenceStore against DataStore files under filesDir/datastore, each named after its
 * store with a .preferences_pb suffix. One test writes two long values, copies the file and reads
 * both back through a second store. The other opens a store over a file of invalid bytes and
 * expects empty preferences that can still be written.
 */
package app.prefs

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The store's methods take Key<Long?> and Key<Any>, so the long keys are cast, which needs this
 * suppression.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val count = longPreferencesKey("count")
    private val other = longPreferencesKey("other")

    @Test
    fun valuesWrittenAreReadBackByANewStoreOnTheSameFile() = runBlocking {
        val store = PreferenceStore(context, "written")
        store.writeLongPreference(count as Preferences.Key<Long?>, 42L)
        store.edit { it[other] = 7L }

        // One store a file per process, as DataStore demands: the new store opens a copy of the file.
        val files = File(context.filesDir, "datastore")
        File(files, "written.preferences_pb").copyTo(File(files, "copy.preferences_pb"))
        val again = PreferenceStore(context, "copy")
        assertEquals(42L, again.readPreferenceValue(count as Preferences.Key<Any>))
        // readAllPreferences returns both keys, including the one written through edit rather than
        // through writeLongPreference.
        assertEquals(mapOf(Pair(count, 42L), Pair(other, 7L)), again.readAllPreferences())
    }

    @Test
    fun aCorruptFileIsReplacedByEmptyPreferences() = runBlocking {
        val file = File(context.filesDir, "datastore/corrupt.preferences_pb")
        file.parentFile!!.mkdirs()
        // Three 0xFF bytes do not form a valid preferences file.
        file.writeBytes(byteArrayOf(-1, -1, -1))

        val store = PreferenceStore(context, "corrupt")
        assertEquals(emptyMap<Preferences.Key<*>, Any>(), store.readAllPreferences())
        // A key with no stored value reads back as -1L here.
        assertEquals(-1L, store.readPreferenceValue(count as Preferences.Key<Any>))
        // A write after the corruption lands in the replacement preferences and reads back.
        store.writeLongPreference(count as Preferences.Key<Long?>, 5L)
        assertEquals(5L, store.readPreferenceValue(count as Preferences.Key<Any>))
    }
}
