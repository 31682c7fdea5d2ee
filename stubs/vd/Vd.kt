/*
 * Stand-ins for the serialization library's descriptor as the app's copy names it (renamed; the
 * served library keeps the name-map builder and its exception internal): the members ThunkInvoker's
 * name-map branch reads. No job of this build runs that branch.
 */
package vd

interface d_2 {
    val kind: Any

    fun d(): Int

    fun e(index: Int): String

    fun f(index: Int): List<Annotation>
}

class e {
    companion object {
        @JvmField
        val c: Any = "ENUM"
    }
}
