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
import ipc.BaseBinderProxy

object h0_2 {
    @JvmField
    val p = 0
}

interface p0_2 : IInterface

/** The service's binder proxy: the binder proxy base that the barcode detector proxies share. */
class r_2(remote: IBinder, override val descriptor: String, kind: Int) : BaseBinderProxy(remote, descriptor, kind), p0_2, RpcClient

object d_2 {
    @JvmStatic
    fun b(parcel: Parcel, value: Parcelable?) = ParcelCodec.writeParcelable(parcel, value)

    // A 0 marker is an absent value.
    @JvmStatic
    fun a(parcel: Parcel, creator: Parcelable.Creator<*>): Any? = if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}
