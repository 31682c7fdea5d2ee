/*
 * Bridges a Guava future into coroutines: a completion listener resumes the continuation, and
 * cancelling the coroutine cancels the future.
 */
package com.selnodex.ui.internal.script

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

import com.google.common.util.concurrent.ListenableFuture

/**
 * Suspends until this [ListenableFuture] completes, then returns its value. Propagates
 * [ExecutionException] (the wrapper used by [ListenableFuture.get]) by throwing its cause.
 */
suspend fun <T> ListenableFuture<T>.await(): T = suspendCancellableCoroutine { cont ->
    addListener(Runnable {
        try {
            // get() does not block here, because listeners run only after the future completes.
            cont.resume(get())
        } catch (e: ExecutionException) {
            cont.resumeWithException(e.cause ?: e)
        } catch (e: Exception) {
            // Covers the CancellationException from a future that was itself cancelled, and any
            // other failure from get().
            cont.resumeWithException(e)
        }
    }, Executor { command -> command.run() })
    // cancel(false) stops the future without interrupting a task that is already running.
    cont.invokeOnCancellation { cancel(false) }
}
