/*
 * Stand-in for the push SDK's registered app (a renamed internal, not served) whose options and
 * name DeviceIdentityManager's request role reads.
 */
package app.components

interface RegisteredApp {
    val options: Options
    val name: String

    fun checkNotDeleted()

    interface Options {
        val applicationId: String?
        val apiKey: String?
    }
}
