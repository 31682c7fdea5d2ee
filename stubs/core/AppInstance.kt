/*
 * Stand-in for the push SDK's app instance (a renamed internal, not served) that flushSession looks
 * its sessions component up in. No such app is set up in this build, so getInstance throws as the
 * SDK does before initialization.
 */
package core

class AppInstance private constructor() {
    fun get(type: Class<*>): Any? = null

    companion object {
        @JvmStatic
        fun getInstance(): AppInstance = throw IllegalStateException("Default AppInstance is not initialized in this process")
    }
}
