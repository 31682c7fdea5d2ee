/*
 * Wraps an enum's constant array in an EntryList.
 */
package app.util

import app.util.EntryList

fun <E : Enum<E>> createEnumEntries(entries: Array<E>): EntryList<E> {
  return EntryList(entries)
}
