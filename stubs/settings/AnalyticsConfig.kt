/*
 * Stand-in for the analytics SDK's configuration (its internals under renamed names, not served):
 * the members DispatchRunnable kind 11 reads. The serializer is the served SDK's own.
 */
package settings

import com.posthog.internal.PostHogSerializer

interface AnalyticsConfig {
    val networkStatus: NetworkStatus?
    val logger: Logger
    val legacyStoragePath: String?
    val apiKey: String
    val maxBatchSize: Int

    fun serializer(): PostHogSerializer

    interface NetworkStatus {
        fun isConnected(): Boolean
    }

    interface Logger {
        fun log(message: String)
    }
}
