/*
 * Stand-in for the analytics SDK's configuration (its internals under renamed names, not served):
 * the members DispatchRunnable kind 11, ActionDispatcher cases 3 to 5 and ResultHandler cases 9 to
 * 11 read. The serializer and the date provider are the served SDK's own.
 */
package settings

import com.posthog.internal.PostHogDateProvider
import com.posthog.internal.PostHogSerializer

interface AnalyticsConfig {
    val networkStatus: NetworkStatus?
    val logger: Logger
    val legacyStoragePath: String?
    val apiKey: String
    val sdkName: String
    val sdkVersion: String
    val maxBatchSize: Int
    val disabled: Boolean
    val dateProvider: PostHogDateProvider

    fun serializer(): PostHogSerializer

    interface NetworkStatus {
        fun isConnected(): Boolean
    }

    interface Logger {
        fun log(message: String)
    }
}
