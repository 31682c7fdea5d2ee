/*
 * Stand-ins for the coroutine library's limited dispatcher queue (a renamed internal, not served)
 * that app.util2.TaskRunnable kind 7 works through, and its dispatch helpers, which hand on to the
 * served kotlinx-coroutines dispatcher.
 */
package dispatch

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class TaskQueue(@JvmField val dispatcher: CoroutineDispatcher) {
    @JvmField
    val workerLock = Any()

    @Volatile
    @JvmField
    var runningWorkerCount = 0

    private val tasks = ConcurrentLinkedQueue<Runnable>()

    fun nextTask(): Runnable? = tasks.poll()

    companion object {
        @JvmField
        val runningWorkers: AtomicIntegerFieldUpdater<TaskQueue> =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue::class.java, "runningWorkerCount")
    }
}

object TaskQueueOps {
    @JvmStatic
    fun isDispatchNeeded(dispatcher: CoroutineDispatcher, queue: TaskQueue): Boolean =
        dispatcher.isDispatchNeeded(EmptyCoroutineContext)

    @JvmStatic
    fun dispatch(dispatcher: CoroutineDispatcher, queue: TaskQueue, block: Runnable) =
        dispatcher.dispatch(EmptyCoroutineContext, block)
}
