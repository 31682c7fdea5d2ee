/*
 * Stand-in for the serialization library's naming-strategy check as the app's copy names it
 * (renamed, see vd/Vd.kt) that ThunkInvoker's name-map branch runs first.
 */
package zd

abstract class h {
    companion object {
        @JvmStatic
        fun f(descriptor: vd.d_2, json: yd.b_2): Unit = throw UnsupportedOperationException("no JSON name map in this build")
    }
}
