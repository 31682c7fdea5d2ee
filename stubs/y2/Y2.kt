/*
 * Stand-ins for the analytics SDK's logger and its error-log helper (renamed internals, not
 * served) that ThunkInvoker writes to: the message, the error's message and the end mark.
 */
package y2

interface Logger {
    fun b(message: String)
}

object a_2 {
    @JvmStatic
    fun b(message: String, error: Throwable, end: Char, logger: Logger) {
        logger.b(message + error + end)
    }
}
