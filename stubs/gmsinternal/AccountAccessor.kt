/*
 * Stand-ins for the Google API client's account accessor binder types and its binder marker
 * (renamed internals, not served) that app.util2.TaskRunnable kind 3 wraps a binder in.
 */
package gmsinternal

import android.os.IBinder
import android.os.IInterface
import common.ServiceProxy

interface AccountAccessor : IInterface

class AccountAccessorProxy(binder: IBinder, descriptor: String, code: Int) : ServiceProxy(binder, descriptor, code), AccountAccessor

object GmsConstants {
    @JvmField
    val marker: Int = 0
}
