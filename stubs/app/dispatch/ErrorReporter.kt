/*
 * Stand-in for the push SDK's dispatcher factory (a renamed internal, not served):
 * fromExecutor hands on to the served kotlinx-coroutines, which makes a dispatcher of an executor.
 */
package app.dispatch

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object ErrorReporter {
    @JvmStatic
    fun fromExecutor(executor: Executor): CoroutineDispatcher = executor.asCoroutineDispatcher()
}
