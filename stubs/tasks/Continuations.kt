/*
 * The task library's continuations under renamed names: IdentifierProvider implements them without
 * type arguments, which the served generic ones can't take; they stand in with the called members.
 */
package tasks

import com.google.android.gms.tasks.Task

interface TaskContinuation {
    fun then(task: Task<*>): Any?
}

interface SuccessTaskContinuation {
    fun then(value: Any?): Task<*>
}
