/*
 * Stand-ins for an identifier service's connection pieces (renamed internals, not served) that
 * app.util2.TaskRunnable kind 1 completes a binding with: the listener executor type, the holder
 * of the connection and its connector, and the task that runs once bound. No such service is
 * bound in this build.
 */
package gmsservice

import binder.AppSetIdClient
import java.util.concurrent.Executor

fun interface ListenerExecutor : Executor

class ServiceConnector(@JvmField val executor: Executor)

abstract class ServiceConnectionHolder(@JvmField val connector: ServiceConnector) {
    @JvmField
    var service: AppSetIdClient? = null

    @JvmField
    var state = 0

    abstract fun fail(reason: String?)
}

class ServiceBindTask(val holder: ServiceConnectionHolder, val kind: Int) : Runnable {
    override fun run() {
    }
}
