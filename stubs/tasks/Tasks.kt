/*
 * Stand-ins for the task library's task, continuation, completion source, executor and listener
 * holder types under renamed names (not served under them) that app.util2.TaskRunnable kinds 5 and
 * 8 to 10 chain with. Nothing in this build creates these tasks and holders.
 */
package tasks

import gmsservice.ListenerExecutor
import java.util.concurrent.Executor

interface Task {
    fun getResult(): Any?

    fun getException(): Exception?

    fun addOnSuccessListener(executor: Executor, listener: Any): Task

    fun addOnFailureListener(executor: Executor, listener: Any): Task

    fun addOnCanceledListener(executor: Executor, listener: Any): Task
}

fun interface Continuation {
    @Throws(Exception::class)
    fun then(value: Any?): Task?
}

class ContinuationException(cause: Throwable?) : RuntimeException(cause)

interface TaskCompletionSource {
    fun setResult(value: Any?)

    fun setException(error: Exception)
}

interface ResultTask {
    fun completeExceptionally(error: Exception)
}

fun interface FailureListener {
    fun onFailure(error: Exception)
}

object TaskExecutors {
    @JvmField
    val immediate: ListenerExecutor = ListenerExecutor { it.run() }
}

abstract class ContinuationSuccessTask(@JvmField val continuation: Continuation, @JvmField val resultTask: ResultTask) {
    abstract fun onFailure(error: Exception)
}

abstract class ContinuationTaskHolder(@JvmField val lockOrContinuation: Any) {
    @JvmField
    var failureListener: Any? = null

    abstract fun onFailure(error: Exception)

    abstract fun onCanceled()
}
