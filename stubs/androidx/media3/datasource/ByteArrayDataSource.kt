/*
 * Stand-in for the media data source over a byte array (media3-datasource, not in this build): its
 * URI resolver, which app.callbacks.CallbackForwarder implements, and the renamed static hook it
 * forwards to, which throws.
 */
package androidx.media3.datasource

import android.net.Uri

abstract class ByteArrayDataSource {
    fun interface UriResolver {
        fun resolve(uri: Uri): ByteArray
    }

    companion object {
        @JvmStatic
        fun b(data: ByteArray, uri: Uri): ByteArray = throw UnsupportedOperationException("no media data source in this build")
    }
}
