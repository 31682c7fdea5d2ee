/*
 * Stand-ins for the task library's internals (renamed, not served under these names) that
 * PushHelper implements and completes: a listener called with no argument, a task source whose
 * task is cancelled by a.d() and completed by b(result), and a source of listeners; no job of this
 * build creates them.
 */
package p5

interface h {
    fun a()
}

interface o_2

interface l_2<T> {
    val a: Handle

    fun b(result: T?)

    interface Handle {
        fun d()
    }
}
