/*
 * Stand-ins for an SDK's internals (renamed, not served) that PushHelper's function and query
 * roles call: a one-argument function, and the query joiner's separator and value encoder.
 */
package s5

interface k_2 {
    fun apply(value: Any?): Any?
}

interface l_2 {
    val a: String

    companion object {
        @JvmStatic
        fun c(value: Any?): String = throw UnsupportedOperationException("no such SDK in this build")
    }
}
