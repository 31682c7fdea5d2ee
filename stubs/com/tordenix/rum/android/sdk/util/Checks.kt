/*
 * Stand-in for the RUM SDK's argument check (not in the tree, not served): a null value fails with
 * the given message.
 */
package com.tordenix.rum.android.sdk.util

object Checks {
    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
