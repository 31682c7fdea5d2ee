/*
 * Stand-in for the analytics SDK's file helpers (its internals under renamed names, not served):
 * file checks that log a failure through the configuration's logger instead of throwing.
 */
package util

import settings.AnalyticsConfig
import java.io.File

object FileHelpers {
    fun existsSafely(file: File, config: AnalyticsConfig): Boolean =
        try {
            file.exists()
        } catch (e: Throwable) {
            config.logger.log("Error checking file ${file.name}: $e.")
            false
        }

    fun deleteSafely(file: File, config: AnalyticsConfig) {
        try {
            file.delete()
        } catch (e: Throwable) {
            config.logger.log("Error deleting file ${file.name}: $e.")
        }
    }
}
