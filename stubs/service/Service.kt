/*
 * Stand-ins for a Google service client and its binder proxy (renamed internals, not served) that
 * MultiTaskHolder's failure notice sends on.
 */
package service

import android.os.IBinder
import binder.BinderProxy

interface ServiceInterface

abstract class ServiceProxy(remote: IBinder, descriptor: String) : BinderProxy(remote, descriptor), ServiceInterface
