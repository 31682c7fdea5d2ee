/*
 * Stand-in hook for a lambda body of the served lifecycle-common DispatchQueue, which keeps it
 * private under another name (the served DispatchQueue, internal to Kotlin, stays): the hook that
 * app.codec.DispatchRunnable kind 15 calls. No job runs it: it throws.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package androidx.lifecycle

object DispatchQueueHooks {
    @JvmStatic
    fun a(queue: DispatchQueue, task: Runnable): Any? =
        throw UnsupportedOperationException("no lifecycle dispatcher in this build")
}
