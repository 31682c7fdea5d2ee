/*
 * Stand-in for the paywall SDK's cache clean-up service (not served): the static hook that
 * app.codec.TaskDispatcher kind 27 calls.
 */
package com.selnodex.ui.internal.cache

abstract class CacheCleanupService {
    companion object {
        @JvmStatic
        fun a(service: CacheCleanupService): Any? =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
