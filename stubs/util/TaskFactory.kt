/*
 * The task helper under a renamed name, handed on: a completed task to the served
 * play-services-tasks.
 */
package util

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object TaskFactory {
    @JvmStatic
    fun <T> forResult(value: T): Task<T> = Tasks.forResult(value)
}
