/*
 * Stand-ins for a Google service binder (renamed, not served) that PushHelper kind 6 sends a
 * one-way call to.
 */
package f4

import android.os.IBinder
import android.os.Parcel

interface f

interface g0 : f {
    val p: IBinder

    fun n(): Parcel
}
