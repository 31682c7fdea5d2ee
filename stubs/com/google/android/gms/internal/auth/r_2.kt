/*
 * Stand-ins for the Google auth client's account service internals (renamed, not served) that
 * PrefsHolder kind 15 calls the account service through: the class-initialization marker, the
 * service interface, its binder proxy (a blocking call that rethrows the remote side's exception)
 * and the parcel helpers. No Google account service is in this build.
 */
package com.google.android.gms.internal.auth

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import app.binder.RpcClient
import binder.ParcelCodec

object h0_2 {
    @JvmField
    val p = 0
}

interface p0_2 : IInterface

class r_2(val remote: IBinder, override val descriptor: String, val kind: Int) : p0_2, RpcClient {
    override fun asBinder(): IBinder = remote

    override fun transact(code: Int, data: Parcel): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
            return reply
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
    }
}

object d_2 {
    @JvmStatic
    fun b(parcel: Parcel, value: Parcelable?) = ParcelCodec.writeParcelable(parcel, value)

    // A 0 marker is an absent value.
    @JvmStatic
    fun a(parcel: Parcel, creator: Parcelable.Creator<*>): Any? = if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}
