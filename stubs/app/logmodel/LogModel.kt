/*
 * Stand-ins for a logging library's message and tag types (renamed internals, not served) that
 * app.logging.LogSink takes.
 */
package app.logmodel

class ApiException(val message: String)

class LogTag(val tag: String)
