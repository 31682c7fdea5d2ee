/*
 * Wraps an enum's constant array in an EntryList.
 */
package app.util

fun <E : Enum<E>> createEnumEntries(entries: Array<E>): List<E> {
  return entries.asList()
}
