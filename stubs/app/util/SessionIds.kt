/*
 * Stand-in for the payment SDK's session id maker (a renamed internal, not served) that
 * app.util2.TaskRunnable kind 6 hands a fresh id from: a random UUID.
 */
package app.util

import java.util.UUID

object SessionIds {
    @JvmStatic
    fun newId(): String = UUID.randomUUID().toString()
}
