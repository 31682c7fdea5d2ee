/*
 * Stand-in for a Google services parcel helper (renamed, not served) that PushHelper's default
 * remote call writes the telemetry data with; no job of this build logs telemetry.
 */
package a5

import android.os.Parcel

object c {
    @JvmStatic
    fun b(parcel: Parcel, data: Any?): Unit = throw UnsupportedOperationException("no Google services in this build")
}
