/*
 * Stand-in for the session-replay SDK's main-thread handler holder (a renamed internal, not
 * served): the handler that DrawThrottler posts to.
 */
package handler

interface HandlerHolder {
    val handler: Any?
}
