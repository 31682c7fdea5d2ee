/*
 * Declares the atomic primitives a future implementation relies on: plain writes to a waiter's
 * thread and next link, and compare-and-set on a future's listeners, waiters and value.
 */
package app.util;

import com.google.android.gms.internal.play_billing.c5_2;
import com.google.android.gms.internal.play_billing.d5_2;
import com.google.android.gms.internal.play_billing.q3_2;

public abstract class AtomicHelper2 {
  public abstract void putThread(c5_2 waiter, Thread newValue);

  public abstract void putNextWaiter(c5_2 waiter, c5_2 newValue);

  public abstract boolean casListeners(d5_2 future, q3_2 expect, q3_2 update);

  public abstract boolean casWaiters(d5_2 future, c5_2 expect, c5_2 update);

  public abstract boolean casValue(d5_2 future, Object expect, Object update);
}
