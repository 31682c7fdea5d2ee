/*
 * Stand-in for ML Kit's flag loader (a renamed internal, not served) that ModelDownloadLogger
 * calls before logging: no flags are read in this build.
 */
package app.util

object ConfigHelper {
    @JvmStatic
    fun init() {
    }
}
