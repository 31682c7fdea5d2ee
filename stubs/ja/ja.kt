/*
 * Stand-ins for the analytics SDK's replay integration and its plug-in state under renamed names
 * (not served): what app.pipeline.DelegatingInvoker kinds 22 and 26 read (the integration's flags,
 * and the state whose f_2 kind 26 clears before handing it to oe.b0). Nothing in this build
 * creates one.
 */
package ja

import java.util.concurrent.atomic.AtomicBoolean

interface v1_2 {
    val i: AtomicBoolean
    val K: Boolean
    val H: Boolean
    val a: ha.a_2.Owner
}

interface h0_2 {
    val c: Source

    interface Source {
        fun a(): State
    }

    interface State {
        var f_2: Boolean
    }
}
