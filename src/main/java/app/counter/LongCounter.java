/*
 * Holds a volatile long that callers change atomically through the shared static updater; toString
 * prints the current value.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class LongCounter {
  /**
   * One updater serves every LongCounter, and each operation is given the instance it should act
   * on.
   */
  public static final AtomicLongFieldUpdater updater = AtomicLongFieldUpdater.newUpdater(LongCounter.class, "a");
  // Named "a" because the updater looks the field up by that name.
  public volatile long a;

  @Override
  public String toString() {
    return String.valueOf(a);
  }
}
