/*
 * Stand-ins for ML Kit's barcode detector options and barcode results (renamed internals, not
 * served), as app.util2's detector proxies write and read them; the result's reader throws, as no
 * barcode library is in this build.
 */
package com.google.android.gms.internal.mlkit_vision_barcode

import android.os.Parcel
import android.os.Parcelable

abstract class zzah : Parcelable

abstract class zzan : Parcelable

abstract class zzu : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<zzu> = object : Parcelable.Creator<zzu> {
            override fun createFromParcel(source: Parcel): zzu = throw UnsupportedOperationException("no barcode library in this build")

            override fun newArray(size: Int): Array<zzu?> = arrayOfNulls(size)
        }
    }
}
