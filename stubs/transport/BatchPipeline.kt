/*
 * Stand-in for the analytics SDK's transport type that app.pipeline.PipelineFactory, the core's
 * queue provider, names (a renamed internal of a later core than the served com.posthog:posthog
 * 6.13.1). The batch pipeline hands the queue's
 * work on to the served core's queue: it keeps the events in files under the data source's
 * directory (and none without one) and sends them in batches through the API of the source's
 * flush part, to the endpoint that part's kind names (0 the snapshots, else the events), at the
 * config's flush count and interval.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package transport

import com.posthog.PostHogConfig
import com.posthog.internal.PostHogApiEndpoint
import com.posthog.internal.PostHogQueue
import com.posthog.internal.PostHogQueueInterface
import java.util.concurrent.ExecutorService
import queue.ApiFlushFunctions
import queue.DataSource

class BatchPipeline(config: PostHogConfig, source: DataSource, executor: ExecutorService) : PostHogQueueInterface by
    (source.parts.filterIsInstance<ApiFlushFunctions>().single().let {
        PostHogQueue(config, it.api, if (it.kind == 0) PostHogApiEndpoint.SNAPSHOT else PostHogApiEndpoint.BATCH, source.directory, executor)
    })
