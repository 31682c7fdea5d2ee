/*
 * Stand-ins for an SDK's internals under renamed names (not in the tree, not served): the callback
 * PluginHandler implements, the owner it reads and the static builder it calls. No job of this
 * build runs them.
 */
package t5

interface d2_2 {
    fun d(key: Any?, values: Any?): Any?
}

interface i2_2 {
    val f: Any?
}

class z1_2(source: Any?, key: Any?)

abstract class t_2 {
    companion object {
        @JvmStatic
        fun y(values: List<Any?>, entry: z1_2): Any? = throw UnsupportedOperationException("no such SDK in this build")
    }
}
