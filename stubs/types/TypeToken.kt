/*
 * Stand-in for a renamed type token (not in the tree) that ConcatHelpers.isKotlinClassOf compares
 * with a Kotlin class: it stands for the class it was made for.
 */
package types

import kotlin.reflect.KClass

open class TypeToken(val type: KClass<*>) {
    override fun equals(other: Any?): Boolean = other is KClass<*> && other == type || other is TypeToken && other.type == type

    override fun hashCode(): Int = type.hashCode()
}
