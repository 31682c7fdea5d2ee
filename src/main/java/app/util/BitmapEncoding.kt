/*
 * Encodes a bitmap as JPEG and returns its Base64 text, or null for a recycled bitmap.
 */
package app.util

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

internal fun Bitmap.toEncodedString(): String? {
	if (isRecycled) return null
	val out = ByteArrayOutputStream()
	compress(Bitmap.CompressFormat.JPEG, 30, out)
	return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
