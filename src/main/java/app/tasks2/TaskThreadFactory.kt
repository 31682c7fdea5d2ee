/*
 * Builds threads in one of three styles picked by kind. The payload's type must match the kind: an
 * AtomicLong counter for 0, a fixed name String for 1, or an AtomicInteger counter otherwise. A
 * mismatch makes newThread throw ClassCastException.
 */
package app.tasks2

import app.util.ErrorReporter
import java.io.Serializable
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class TaskThreadFactory(
  val payload: Serializable,
  val kind: Int,
) : ThreadFactory {
  /**
   * Uses kind 2 with a counter starting at 1, so threads are named "MspTaskHelper NEW #1", "#2",
   * and so on.
   */
  constructor() : this(AtomicInteger(1), 2)

  override fun newThread(runnable: Runnable?): Thread =
    when (kind) {
      0 ->
        Executors.defaultThreadFactory()
          .newThread(ContinuationRunnable(runnable))
          .apply {
            name =
              "awaitEvenIfOnMainThread task continuation executor" +
                (payload as AtomicLong).getAndIncrement()
          }
      1 -> Thread(runnable).apply {
        // Daemon threads do not keep the JVM alive on their own.
        isDaemon = true
        name = payload as String
      }
      else -> {
        ErrorReporter.reportError(
          "TaskHelper",
          "newThread create coreSize=4 kat=2",
        )
        Thread(
          runnable,
          "MspTaskHelper NEW #" + (payload as AtomicInteger).getAndIncrement(),
        )
      }
    }
}
