/*
 * Stand-ins for the billing library's byte string and event record (renamed internals, not
 * served): e2_2 is read by ByteEscaper through its size (e) and byte at an index (c); j0 is the
 * record that EventTransport and app.task.TaskRunnable kind 3 read (a count b, a payload d, and
 * its bytes in a given format from i). Nothing in this build creates a j0.
 */
package com.google.android.gms.internal.play_billing

import app.util2.Callback

class e2_2(private val bytes: ByteArray) {
    fun e(): Int = bytes.size

    fun c(index: Int): Byte = bytes[index]
}

abstract class j0 : Callback {
    @JvmField
    var b: Int = 0

    @JvmField
    var d: Any? = null

    abstract fun i(format: Int): ByteArray
}
