/*
 * Lazy value supplied up front, so it always reports itself initialized; SynchronizedLazy
 * serializes itself as one of these.
 */
package app.lazy;

import java.io.Serializable;

public final class InitializedLazy implements Lazy, Serializable {
  public final Object value;

  public InitializedLazy(Object value) {
    this.value = value;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public boolean isInitialized() {
    return true;
  }

  @Override
  public String toString() {
    // String.valueOf prints a null value as "null" instead of throwing.
    return String.valueOf(value);
  }
}
