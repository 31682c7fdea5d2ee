/*
 * Stand-in for the analytics SDK's text decoding helper (a renamed internal, not served) that
 * app.nativecrash.NativeCrashReporter reads tombstones with: UTF-8, malformed bytes replaced.
 */
package app.util

object TextCodec {
    fun decode(bytes: ByteArray): String = String(bytes, Charsets.UTF_8)
}
