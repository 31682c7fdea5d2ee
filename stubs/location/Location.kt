/*
 * Stand-ins for the location SDK's client internals (renamed, not served) that MultiTaskHolder's
 * location calls use: clients on the Google services client base class, the service proxy, the
 * result callbacks and the parcel helper, and IdentifierProvider's last-location and flush calls.
 * No Google services connect in this build.
 */
package location

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import binder.BinderProxy
import binder.ParcelCodec
import com.google.android.gms.common.internal.a_2
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.tasks.TaskCompletionSource

abstract class LocationServiceClient : a_2(null, null, 0, null, null, null, 0) {
    abstract fun getLastLocation(request: LastLocationRequest, source: TaskCompletionSource<Any?>)

    abstract fun supportsFeature(feature: Any?): Boolean
}

// IdentifierProvider's name for the same client.
typealias LocationClient = LocationServiceClient

abstract class PendingIntentClient : a_2(null, null, 0, null, null, null, 0)

abstract class LocationServiceProxy(remote: IBinder, descriptor: String) : BinderProxy(remote, descriptor)

class StatusCallback(val source: TaskCompletionSource<Any?>) : Binder()

class SettingsCallback(val kind: Int, val source: TaskCompletionSource<Any?>) : Binder()

class FlushCallback(val listener: Any?, val source: TaskCompletionSource<Any?>) : Binder()

object LocationParcels {
    const val FLAG = 1

    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) = ParcelCodec.writeParcelable(parcel, value)
}
