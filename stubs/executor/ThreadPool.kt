/*
 * Stand-in for the payment SDK's shared thread pool (a renamed internal, not served) that
 * NetworkAvailableCallback hands its request task to.
 */
package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadPool {
    private val pool: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) = pool.execute(task)
}
