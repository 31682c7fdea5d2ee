/*
 * Stand-in for the analytics SDK's failure logging helper (a renamed internal, not served): one line
 * of prefix, failure and suffix to the SDK's logger, as app.codec.TaskDispatcher kind 24 calls it.
 */
package app.util

import com.posthog.internal.PostHogLogger

object Logs {
    fun logFailure(prefix: String, failure: Throwable, suffix: Char, logger: PostHogLogger) {
        logger.log("$prefix$failure$suffix")
    }
}
