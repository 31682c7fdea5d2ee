/*
 * The task library's names under renamed ones: the task and its completion source are the served
 * play-services-tasks ones; the continuations that IdentifierProvider implements without type
 * arguments, which the served generic ones can't take, stand in with the called members.
 */
package tasks

typealias PendingTask<T> = com.google.android.gms.tasks.Task<T>

typealias TaskSource = com.google.android.gms.tasks.TaskCompletionSource<Any?>

interface TaskContinuation {
    fun then(task: PendingTask<*>): Any?
}

interface SuccessTaskContinuation {
    fun then(value: Any?): PendingTask<*>
}
