/*
 * Stand-in for the crash-reporting SDK's stack trace trimming strategy (renamed, not served) that
 * IdentifierProvider implements.
 */
package stacktrace

interface StackTraceTrimmer {
    fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
