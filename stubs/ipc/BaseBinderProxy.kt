/*
 * Stand-in for ML Kit's bundled binder proxy base (a renamed internal, not served) that
 * app.util2's barcode detector proxies extend: a parcel that starts with the interface token, and a
 * transaction on the remote binder that rethrows the remote side's exception and hands back the
 * reply for the caller to read and recycle.
 */
package ipc

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

open class BaseBinderProxy(private val remote: IBinder, private val descriptor: String, val code: Int) : IInterface {
    override fun asBinder(): IBinder = remote

    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun transact(code: Int, data: Parcel): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
        return reply
    }
}
