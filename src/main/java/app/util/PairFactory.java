package app.util;

import app.lazy.DebugEntry;

public abstract class PairFactory {
  public static final DebugEntry pairOf(Object key, Object value) {
    return new DebugEntry(key, value);
  }
}
