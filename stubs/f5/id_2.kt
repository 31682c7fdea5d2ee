/*
 * Stand-ins for an SDK's internals (renamed, not served): the error hook that PushHelper's JSON
 * map calls on a failure, and the parameters that its notifySuccess answers with. No job of this
 * build runs them.
 */
package f5

object id_2 {
    @JvmStatic
    fun b(error: Throwable): Unit = throw UnsupportedOperationException("no such SDK in this build", error)
}

interface sc_2
