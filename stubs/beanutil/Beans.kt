/*
 * Stand-in for the JSON library's enum lookups (renamed internals, not served): the member that
 * gives an enum's JSON value and its factory method are the ones marked with the library's
 * annotations, none of which are in this build, so neither is found.
 */
package beanutil

import reader.ReaderProvider

object Beans {
    @JvmStatic
    fun findEnumValueMember(type: Class<*>, provider: ReaderProvider): Any? = null

    @JvmStatic
    fun findEnumFactory(type: Class<*>): Any? = null
}
