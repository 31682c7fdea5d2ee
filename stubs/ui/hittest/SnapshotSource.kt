/*
 * Stand-in for the analytics SDK's session-replay snapshot queue (a renamed internal, not served)
 * that app.pipeline.PipelineFactory wraps a snapshots pipeline in: it queues, flushes, starts,
 * stops and clears through that pipeline.
 */
package ui.hittest

import com.posthog.PostHogConfig
import com.posthog.internal.PostHogQueueInterface
import java.util.concurrent.ExecutorService

class SnapshotSource(val config: PostHogConfig, queue: PostHogQueueInterface, val name: String?, val executor: ExecutorService) :
    PostHogQueueInterface by queue
