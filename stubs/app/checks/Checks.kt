/*
 * Stand-in for the Google services precondition helper under a renamed name; handed on to the
 * served play-services-basement Preconditions.
 */
package app.checks

import com.google.android.gms.common.internal.Preconditions

object Checks {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = Preconditions.checkNotNull(value)
}
