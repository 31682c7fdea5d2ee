/*
 * Stand-ins for an SDK's upload queue parts (renamed internals, not served) that QueueFactory
 * builds its snapshots, events and logs queues from: the queue with its name, directory and parts
 * in order, and the parts it is built of. Nothing reads a queue in this build.
 */
package queue

import config.MapConfig

interface MapApi

class DataSource(val name: String, val directory: String?, vararg val parts: Any)

class QueueFunctions(val kind: Int)

class BatchCreatorFunctions(val config: MapConfig, val kind: Int)

class BatchWriterFunctions(val config: MapConfig, val kind: Int)

class ApiFlushFunctions(val api: MapApi, val kind: Int)

object SnapshotsRetryHandler

object EventsRetryHandler

object LogsRetryHandler
