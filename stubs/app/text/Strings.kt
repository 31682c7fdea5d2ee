/*
 * Stand-ins for the standard library's text helpers under renamed names (not served), handed on
 * to kotlin.text: the number parse that KeyComparator kind 5 uses and the empty check that
 * PrefsHolder uses.
 */
package app.text

object StringParser {
    @JvmStatic
    fun parseLong(text: String): Long? = text.toLongOrNull()
}

object Strings {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
