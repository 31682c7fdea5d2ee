/*
 * Throws ClassCastException, with a message built from the class, when the check on the value
 * fails; otherwise it returns nothing.
 */
package app.util

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal fun <T : Any> KClass<T>.checkedCast(value: Any?) {
    if (this.isInstance(value)) {
        value as T
    } else {
        throw ClassCastException("Value cannot be cast to ${this.simpleName}")
    }
}
