/*
 * Stand-in for the payment SDK's settings (a renamed internal, not served) that
 * app.util2.TaskRunnable kind 6 reads: an activity that was not created is not recovered.
 */
package config

class Config private constructor() {
    @JvmField
    var autoRecover = false

    companion object {
        private val instance = Config()

        @JvmStatic
        fun getInstance(): Config = instance
    }
}
