/*
 * Stand-ins for an SDK's upload queue parts (renamed internals, not served) that QueueFactory
 * builds its snapshots, events and logs queues from: the queue with its name, directory and parts
 * in order, and the parts it is built of. The API is the served analytics core's;
 * transport.BatchPipeline reads the events and snapshots queues' directory and flush part.
 */
package queue

import com.posthog.PostHogConfig
import com.posthog.internal.PostHogApi

class DataSource(val name: String, val directory: String?, vararg val parts: Any)

class QueueFunctions(val kind: Int)

class BatchCreatorFunctions(val config: PostHogConfig, val kind: Int)

class BatchWriterFunctions(val config: PostHogConfig, val kind: Int)

class ApiFlushFunctions(val api: PostHogApi, val kind: Int)

object SnapshotsRetryHandler

object EventsRetryHandler

object LogsRetryHandler
