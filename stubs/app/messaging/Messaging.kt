/*
 * Stand-ins for the push SDK's messenger client internals (renamed, not served) that
 * app.task.TaskRunnable code 2 acknowledges a message with: a direct executor, a listener that
 * releases a latch, the request and the client. No Google Play services are in this build, so an
 * enqueued request fails.
 */
package app.messaging

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

object ExecutorRef {
    @JvmField
    val direct: Executor = Executor { it.run() }
}

class LatchCompleteListener(private val latch: CountDownLatch) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) = latch.countDown()
}

class MessageRequest(val id: Int, val what: Int, val data: Bundle, val flags: Int)

class MessengerClient private constructor(val context: Context) {
    @JvmField
    var nextId: Int = 0

    fun enqueue(request: MessageRequest): Task<Any?> =
        Tasks.forException(IOException("No Google Play services in this build"))

    companion object {
        private var instance: MessengerClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MessengerClient =
            instance ?: MessengerClient(context.applicationContext ?: context).also { instance = it }
    }
}
