/*
 * Presents an enum's constant array as a list.
 */
package app.util

fun <E : Enum<E>> createEnumEntries(entries: Array<E>): List<E> {
  return entries.asList()
}
