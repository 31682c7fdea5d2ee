/*
 * The task and text helpers under renamed names, handed on: a completed task to the served
 * play-services-tasks, the text check to kotlin.text.
 */
package util

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object TaskFactory {
    @JvmStatic
    fun <T> forResult(value: T): Task<T> = Tasks.forResult(value)
}

object TextChecks {
    @JvmStatic
    fun hasText(text: String?): Boolean = !text.isNullOrEmpty()
}
