/*
 * Stand-ins for the session-replay SDK's render request and its token (renamed internals, not
 * served): what app.view2.RenderState compares and marks cancelled.
 */
package app.view2

class RenderToken

class RequestHandle(val token: RenderToken) {
    @Volatile
    var cancelled = false
}
