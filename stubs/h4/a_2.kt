/*
 * Stand-ins for the Google services telemetry client and its binder (renamed, not served) that
 * PushHelper's default remote call sends through; no job of this build logs telemetry.
 */
package h4

import android.os.IBinder
import android.os.Parcel

interface a_2 {
    fun i(): Any?
}

interface b_2 {
    val p: IBinder

    fun e(): Parcel
}
