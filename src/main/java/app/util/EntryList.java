/*
 * Read-only list view over an EntrySet whose table keeps entry i's key at slot 2i and its value at
 * slot 2i+1. For example, index 3 reads slots 6 and 7.
 */
package app.util;

import app.util2.ImmutableList;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryList extends ImmutableList {
  public final EntrySet entrySet;

  public EntryList(EntrySet entrySet) {
    this.entrySet = entrySet;
  }

  @Override
  public final Object get(int index) {
    EntrySet entrySet = this.entrySet;
    IndexChecks.checkElementIndex(index, entrySet.entryCount);
    Object[] table = entrySet.table;
    int keyOffset = index + index;
    Object key = table[keyOffset];
    // A null key or value in a counted slot throws NullPointerException.
    Objects.requireNonNull(key);
    Object value = table[keyOffset + 1];
    Objects.requireNonNull(value);
    return new AbstractMap.SimpleImmutableEntry<>(key, value);
  }

  @Override
  public final int size() {
    return entrySet.entryCount;
  }
}
