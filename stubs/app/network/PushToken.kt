/*
 * Stand-ins for the analytics SDK's push token registration (renamed internals, not served): the
 * request with its token source (the messaging class name and the SDK configuration) that
 * app.codec.TaskDispatcher kind 24 reads, and the callback it builds for the Firebase listeners.
 * Nothing in this build requests a push token.
 */
package app.network

interface PushTokenRequest {
    val tokenSource: TokenSource

    interface TokenSource {
        val messagingClassName: Any?
        val sdkContext: Any?
    }
}

class PushTokenCallback(val request: PushTokenRequest, val kind: Int)
