/*
 * Checks that IdentifierProvider reads a device identifier from a content provider registered on
 * the test host, and answers null where none can be reached. DeviceIds serves a fixed single-row
 * cursor at the authority the test registers it under. The constructor argument changes where
 * resolveName looks: with 2 it asks that registered provider.
 */
package app.identity

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdentifierProviderTest {
    // The device's identifier provider, answering one row.
    class DeviceIds : ContentProvider() {
        override fun onCreate() = true

        /**
         * Every query gets a new cursor with one column and one row, whatever its uri, projection
         * or filter, so resolveName sees the same value each time.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("device_ids_grndid")).apply { addRow(arrayOf("oaid-123")) }

        /**
         * The type and write members are required by ContentProvider and do nothing here.
         */
        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun identifierComesFromTheDevicesProviderWhereItHasOne() {
        val context = RuntimeEnvironment.getApplication()
        // Before registration the authority resolves to nothing, and resolveName answers null
        // rather than throwing.
        assertNull(IdentifierProvider(2).resolveName(context))
        Robolectric.setupContentProvider(DeviceIds::class.java, "cn.nubia.provider.deviceid.dataid")
        // Once the provider is registered, the value in its single row comes back as the
        // identifier.
        assertEquals("oaid-123", IdentifierProvider(2).resolveName(context))
        // Elsewhere the identifier is asked of the system's reflected provider, which this host lacks.
        assertNull(IdentifierProvider(0).resolveName(context))
    }
}
