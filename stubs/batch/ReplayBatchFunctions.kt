/*
 * Stand-in for an SDK's replay batch creator (a renamed internal, not served), a part of
 * QueueFactory's logs queue.
 */
package batch

import replay.ReplayConfig

class ReplayBatchFunctions(val config: ReplayConfig, val kind: Int)
