/*
 * Stand-in for the analytics SDK's Android logger interface (a renamed internal, not served): the
 * warning and debug calls that app.network.ConsoleLogger implements.
 */
package app.logging

interface UpdateStateChanges {
    fun warn(message: String)

    fun debug(message: String)
}
