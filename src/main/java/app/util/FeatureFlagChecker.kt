/*
 * Reports whether a FeatureFlag, or a map whose "failed" entry is true, is marked failed; anything
 * else counts as not failed.
 */
package app.util

import com.posthog.internal.FeatureFlag

internal fun Any?.isFeatureFlagFailed(): Boolean {
    if (this is FeatureFlag) {
        return this.failed == true
    }

    if (this is Map<*, *>) {
        val failed = this["failed"]
        if (failed == true) {
            return true
        }
    }

    return false
}
