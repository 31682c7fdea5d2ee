/*
 * Stand-in for an SDK's replay batch writer (a renamed internal, not served), a part of
 * QueueFactory's logs queue.
 */
package writer

import replay.ReplayConfig

class ReplayWriterFunctions(val config: ReplayConfig, val kind: Int)
