/*
 * Classifies a device as TV, Tablet or Mobile: TV markers first, then the smallest-width bucket,
 * and only when that is undefined an estimated physical diagonal.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.view.WindowManager
import kotlin.math.pow
import kotlin.math.sqrt

fun getDeviceType(context: Context): String? {
    ContextHolder.init(context)
    // 1. Check for TV first
    if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv") ||
        (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    ) {
        return "TV"
    }

    // 600dp or wider counts as Tablet; any other nonzero width counts as Mobile.
    val smallestWidthBucket = when (context.resources.configuration.smallestScreenWidthDp) {
        0 -> null // Not defined
        in 600..Int.MAX_VALUE -> "Tablet"
        else -> "Mobile"
    }

    // 2. If not a valid bucket, use physical size as a fallback
    if (smallestWidthBucket == null) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.let {
            val bounds = it.currentWindowMetrics.bounds
            val densityDpi = context.resources.configuration.densityDpi
            // Pixels divided by dpi give inches: 1080x2400 at 420 dpi is about 2.57x5.71, a
            // diagonal near 6.3, so Mobile.
            val widthInches = bounds.width().toDouble() / densityDpi.toDouble()
            val heightInches = bounds.height().toDouble() / densityDpi.toDouble()
            val diagonal = sqrt(widthInches.pow(2) + heightInches.pow(2))
            if (diagonal in 3.0..6.9) return "Mobile"
            if (diagonal > 6.9 && diagonal <= 18.0) return "Tablet"
        }
    }
    // Null results when the bucket is undefined and either no WindowManager exists or the diagonal
    // lies outside 3 to 18 inches.
    return smallestWidthBucket
}
