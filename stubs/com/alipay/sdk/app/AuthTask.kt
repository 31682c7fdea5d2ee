/*
 * Stand-in for the payment SDK's auth task (not served) whose cancel step codec.WrappedSink hands
 * on to. No payment SDK is in this build: the step throws.
 */
package com.alipay.sdk.app

class AuthTask private constructor() {
    companion object {
        @JvmStatic
        fun a(task: AuthTask): Unit = throw UnsupportedOperationException("No payment SDK in this build")
    }
}
