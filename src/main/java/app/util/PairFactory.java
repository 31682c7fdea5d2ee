package app.util;

import kotlin.Pair;

public abstract class PairFactory {
  public static final Pair pairOf(Object key, Object value) {
    return new Pair(key, value);
  }
}
