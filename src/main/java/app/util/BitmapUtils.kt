/*
 * Draws the receiver scaled into a new bitmap of the given size, returns that copy's encoded
 * string and always frees the copy.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

internal fun Bitmap.drawScaledBitmap(width: Int, height: Int): String? {
	val scaledSnapshot = config?.let {
		Bitmap.createBitmap(width, height, it)
	} ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

	try {
		val canvas = Canvas(scaledSnapshot)
		canvas.drawBitmap(
			this,
			Rect(0, 0, this.width, this.height),
			Rect(0, 0, width, height),
			Paint(Paint.FILTER_BITMAP_FLAG)
		)

		return scaledSnapshot.toEncodedString()
	} finally {
		// Runs even if encoding throws, so the temporary bitmap never outlives the call; the
		// source bitmap is left alone.
		scaledSnapshot.recycle()
	}
}
