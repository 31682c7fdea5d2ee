/*
 * Stand-ins for a Google service client and its binder proxy (renamed internals, not served) that
 * MultiTaskHolder's failure notice sends on, and the messaging service's intent handler that
 * androidx.camera.core.impl.utils.b_2 kind 28 runs.
 */
package service

import android.os.IBinder
import binder.BinderProxy

interface ServiceInterface

abstract class ServiceProxy(remote: IBinder, descriptor: String) : BinderProxy(remote, descriptor), ServiceInterface

interface IntentHandler {
    fun handle(intent: android.content.Intent)
}
