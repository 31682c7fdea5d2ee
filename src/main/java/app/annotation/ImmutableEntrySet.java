/*
 * Set view over a single-entry map: membership asks the source map, while iteration and array
 * copying go to the list. Both must therefore describe the same entry.
 */
package app.annotation;

import app.util2.AbstractFrozenSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class ImmutableEntrySet extends AbstractFrozenSet {
  public final transient SingletonImmutableList list;
  public final transient Map source;

  /**
   * Both references are stored as given, with no null check, so a null source only shows up later,
   * in contains or size.
   */
  public ImmutableEntrySet(Map source, SingletonImmutableList list) {
    this.source = source;
    this.list = list;
  }

  @Override
  public int copyIntoArray(Object[] elements) {
    return this.list.copyIntoArray(elements);
  }

  @Override
  public boolean contains(Object object) {
    return this.source.get(object) != null;
  }

  @Override
  public Iterator iterator() {
    return this.list.listIterator(0);
  }

  @Override
  public int size() {
    // The source map always holds a single entry.
    Objects.requireNonNull(this.source);
    // This throws NullPointerException when source is null, even though the returned count never
    // depends on it.
    return 1;
  }
}
