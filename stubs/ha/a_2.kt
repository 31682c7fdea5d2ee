/*
 * Stand-in for the analytics SDK's replay state under a renamed name (not served): the enabled flag
 * that app.pipeline.DelegatingInvoker kind 22 reads through a_2.a.v.a. Nothing in this build
 * creates one.
 */
package ha

interface a_2 {
    val a: Owner

    interface Owner {
        val v: Flag
    }

    interface Flag {
        val a: Boolean
    }
}
