/*
 * Immutable set of map entries over a flat key/value table of entryCount pairs. Iteration and
 * array copying share one EntryList, which is built on first use and kept in the inherited
 * cachedView.
 */
package app.util;

import app.util2.AbstractFrozenSet;
import app.util2.ImmutableList;

import java.util.Iterator;
import java.util.Map;

public final class EntrySet extends AbstractFrozenSet {
  public final transient Map index;
  public final transient Object[] table;
  public final transient int entryCount;

  public EntrySet(Map index, Object[] table, int entryCount) {
    this.index = index;
    this.table = table;
    this.entryCount = entryCount;
  }

  @Override
  public final int copyIntoArray(Object[] objectArray) {
    ImmutableList immutableList = this.cachedView;
    if (immutableList == null) {
      immutableList = new EntryList(this);
      this.cachedView = immutableList;
    }
    return immutableList.copyIntoArray(objectArray);
  }

  @Override
  public final boolean contains(Object object) {
    if (object instanceof Map.Entry) {
      Map.Entry entry = (Map.Entry) object;
      Object key = entry.getKey();
      Object value = entry.getValue();
      // Membership looks up the key's value in index and compares it with the entry's value, so an
      // entry with a null value is never contained.
      if (value != null && value.equals(this.index.get(key))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final Iterator iterator() {
    ImmutableList immutableList = this.cachedView;
    // The lazy cache is unsynchronized, so concurrent first calls may each build an EntryList, and
    // the last write wins.
    if (immutableList == null) {
      immutableList = new EntryList(this);
      this.cachedView = immutableList;
    }
    return immutableList.listIterator(0);
  }

  @Override
  public final int size() {
    return this.entryCount;
  }
}
