/*
 * The field encoder (encoding.BinderInterface) and its target under the names that app.util2's
 * annotation registries import; their encoder's job is called a.
 */
package w6

interface d_2 : encoding.BinderInterface {
    fun a(value: Any?, target: Any?)

    override fun encode(value: Any?, target: Any?) {
        a(value, target)
    }
}

interface e : encoding.BinderTarget
