/*
 * Stand-in for an identifier service's client (a renamed internal, not served) that
 * app.util2.TaskRunnable kind 1 wraps a bound binder in; the same type is the linked name and
 * value node that app.util2.ToStringBuilder lists its values in.
 */
package binder

import android.os.IBinder
import android.os.RemoteException

class AppSetIdClient private constructor(val remote: IBinder?, val kind: Int) {
    @JvmField
    var next: AppSetIdClient? = null

    @JvmField
    var value: Any? = null

    @Throws(RemoteException::class)
    constructor(remote: IBinder) : this(remote, 0)

    constructor(kind: Int, flag: Boolean) : this(null, kind)
}
