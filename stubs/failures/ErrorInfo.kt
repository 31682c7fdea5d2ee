/*
 * Stand-in for the map plug-in's error (renamed, not served) that MultiTaskHolder's reply role
 * passes on as a failed Result.
 */
package failures

open class ErrorInfo(message: String?) : Exception(message)
