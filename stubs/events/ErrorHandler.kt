/*
 * Stand-in for the map plug-in's error callback (renamed, not served) that MultiTaskHolder's reply
 * role implements.
 */
package events

import failures.ErrorInfo

interface ErrorHandler {
    fun onError(error: ErrorInfo)
}
