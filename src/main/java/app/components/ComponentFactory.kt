/*
 * Builds an ErrorReporter over one of four qualified executors, chosen by kind. The container is
 * cast to ComponentResolver and asked for the Executor bound under the chosen qualifier. The
 * result is then wrapped by ErrorReporter.fromExecutor.
 */
package app.components

import app.di.ComponentContainer
import app.di.ComponentFactoryContract
import app.di.ComponentKey
import app.dispatch.ErrorReporter
import app.qualifiers.BackgroundExecutorService
import app.qualifiers.BlockingExecutorService
import app.qualifiers.LiteExecutorService
import app.qualifiers.NonBlockingExecutorService
import app.registry.ComponentResolver
import java.util.concurrent.Executor

class ComponentFactory(val kind: Int) : ComponentFactoryContract {
    override fun create(container: ComponentContainer): Any? {
        return when (kind) {
            1 -> {
                val key = ComponentKey(BlockingExecutorService::class.java, Executor::class.java)
                val executor = (container as ComponentResolver).resolve(key)
                ErrorReporter.fromExecutor(executor as Executor)
            }
            2 -> {
                val key = ComponentKey(LiteExecutorService::class.java, Executor::class.java)
                val executor = (container as ComponentResolver).resolve(key)
                ErrorReporter.fromExecutor(executor as Executor)
            }
            3 -> {
                val key = ComponentKey(BackgroundExecutorService::class.java, Executor::class.java)
                val executor = (container as ComponentResolver).resolve(key)
                ErrorReporter.fromExecutor(executor as Executor)
            }
            else -> {
                // Kind 4, and any kind other than 1 to 3, uses the non-blocking executor. A
                // resolved value that is not an Executor fails at the cast.
                val key = ComponentKey(NonBlockingExecutorService::class.java, Executor::class.java)
                val executor = (container as ComponentResolver).resolve(key)
                ErrorReporter.fromExecutor(executor as Executor)
            }
        }
    }

    /**
     * One shared factory per qualifier, so registrations can reuse them instead of building new
     * instances.
     */
    companion object {
        val blockingFactory = ComponentFactory(1)
        val liteFactory = ComponentFactory(2)
        val backgroundFactory = ComponentFactory(3)
        val nonBlockingFactory = ComponentFactory(4)
    }
}
