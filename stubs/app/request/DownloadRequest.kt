/*
 * Stand-in for the payment SDK's download request (a renamed internal, not served) whose url
 * app.task.TaskRunnable code 0 fetches.
 */
package app.request

class DownloadRequest(@JvmField val url: Any?)
