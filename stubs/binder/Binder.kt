/*
 * Stand-ins for the Google API client's binder proxy and parcel helper (renamed internals, not
 * served), as MultiTaskHolder's remote calls use them: a parcel that starts with the interface
 * token, and a transaction on the remote binder that rethrows the remote side's exception.
 */
package binder

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

abstract class BinderProxy(val remote: IBinder, val descriptor: String) {
    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun obtainData(): Parcel = obtainParcel()

    fun transact(code: Int, parcel: Parcel) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, parcel, reply, 0)
            reply.readException()
        } finally {
            parcel.recycle()
            reply.recycle()
        }
    }
}

object ParcelCodec {
    // A present value is written after a 1 marker, an absent one as 0.
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
