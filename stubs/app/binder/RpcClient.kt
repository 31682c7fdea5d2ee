/*
 * Stand-in for the Google API client's blocking binder call (renamed, not served) that PrefsHolder
 * kind 15 sends through: the interface descriptor and a call that answers the reply parcel.
 */
package app.binder

import android.os.Parcel

interface RpcClient {
    val descriptor: String

    fun transact(code: Int, data: Parcel): Parcel
}
