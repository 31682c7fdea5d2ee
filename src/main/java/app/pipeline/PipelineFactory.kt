/*
 * Builds a transport pipeline for an endpoint. It takes an events or snapshots queue from
 * QueueFactory and wraps it in a BatchPipeline on the given executor. Snapshot endpoints also get
 * a SnapshotSource, which is stored on the config when that config is a ReplayConfig. Callers must
 * cast the Any result.
 */
package app.pipeline

import com.posthog.PostHogConfig
import com.posthog.internal.PostHogApi
import com.posthog.internal.PostHogApiEndpoint
import java.util.concurrent.ExecutorService
import app.util.createEventsQueue
import app.util.createSnapshotsQueue
import ui.hittest.SnapshotSource
import transport.BatchPipeline

class PipelineFactory : (PostHogConfig, PostHogApi, PostHogApiEndpoint, String?, ExecutorService) -> Any {
    override fun invoke(
        config: PostHogConfig,
        api: PostHogApi,
        endpoint: PostHogApiEndpoint,
        name: String?,
        executor: ExecutorService
    ): Any {
        // The when is an expression, so it must cover every PostHogApiEndpoint constant.
        val source = when (endpoint) {
            PostHogApiEndpoint.BATCH -> createEventsQueue(config, api, name)
            PostHogApiEndpoint.SNAPSHOT -> createSnapshotsQueue(config, api, name)
        }
        val queue = BatchPipeline(config, source, executor)
        // Snapshot endpoints wrap the pipeline and register the wrapper with a replay config
        return if (endpoint == PostHogApiEndpoint.SNAPSHOT) {
            SnapshotSource(config, queue, name, executor).apply {
                (config as? ReplayConfig)?.snapshotSource = this
            }
        } else queue
    }
}
