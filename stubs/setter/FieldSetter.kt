/*
 * Stand-in for the JSON library's field setter (a renamed internal, not served) that a field
 * reader fills its field with.
 */
package setter

fun interface FieldSetter {
    fun set(target: Any?, value: Any?)
}
