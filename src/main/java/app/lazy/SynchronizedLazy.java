/*
 * Runs the initializer on the first getValue call and publishes the result with a compare-and-set
 * on the volatile field b. Until that succeeds, b holds Uninitialized.INSTANCE, which the class
 * treats as not yet computed. Serialization writes an InitializedLazy carrying the computed value,
 * and direct deserialization is refused.
 */
package app.lazy;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SynchronizedLazy implements Lazy, Serializable {
  public static final AtomicReferenceFieldUpdater updater;
  public volatile Function0 initializer;
  // Named "b" because the updater looks the field up by that name.
  public volatile Object b = UNINITIALIZED_VALUE.INSTANCE;

  /**
   * Rejecting direct reads means an instance only comes back as the InitializedLazy that
   * writeReplace produced.
   */
  private final void readObject(ObjectInputStream stream) throws InvalidObjectException {
    throw new InvalidObjectException("Deserialization is supported via proxy only");
  }

  /**
   * This forces the value to be computed, so serializing a lazy that was never read runs its
   * initializer.
   */
  private final Object writeReplace() {
    return new InitializedLazy(getValue());
  }

  @Override
  public Object getValue() {
    Object value = this.b;
    UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
    if (value != uninitialized) {
      return value;
    }

    Function0 initializer = this.initializer;
    if (initializer != null) {
      // The initializer runs outside any lock, so two threads racing here may both invoke it; only
      // the first compareAndSet keeps its result.
      Object invoked = initializer.invoke();
      // The swap is retried while b still reads Uninitialized. Once another thread has stored a
      // value, the loop exits and that stored value is returned below.
      do {
        if (updater.compareAndSet(this, uninitialized, invoked)) {
          // After a successful swap the supplier is no longer held, and later calls return early
          // at the first check.
          this.initializer = null;
          return invoked;
        }
      } while (updater.get(this) == uninitialized);
    }

    // Reached when initializer was already null or another thread won the race; it returns
    // whatever b now holds.
    return this.b;
  }

  @Override
  public boolean isInitialized() {
    return this.b != UNINITIALIZED_VALUE.INSTANCE;
  }

  @Override
  public String toString() {
    // Checking first means toString never triggers the initializer.
    return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
  }

  static {
    updater = AtomicReferenceFieldUpdater.newUpdater(SynchronizedLazy.class, Object.class, "b");
  }
}
