/*
 * Stand-ins for the location SDK's client internals (renamed, not served) that PushHelper's location
 * roles use: the client with its feature check and service, the service binder, the callback
 * binder and the parcel helper. No Google services connect in this build.
 */
package e5

import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import binder.ParcelCodec

interface o_2 {
    fun s(feature: Any?): Boolean

    fun i(): Any?
}

interface a0_2 {
    fun n(): Parcel

    fun p(code: Int, parcel: Parcel)
}

interface m_2 {
    val p: Handle

    interface Handle {
        fun zzc()
    }
}

class j(val listener: Any?, val completion: Any?) : Binder()

object e {
    @JvmStatic
    fun b(parcel: Parcel, value: Parcelable?) = ParcelCodec.writeParcelable(parcel, value)
}
