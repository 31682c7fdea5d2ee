/*
 * The atomic steps on a future's fields and its waiters' links.
 */
package app.util;

import app.util2.FutureResult;
import app.util2.Listeners;
import app.util2.Waiter;

/**
 * The signatures fix only this much: the three cas methods report their result as a boolean, the
 * two clear methods return a Listeners or a Waiter, and the two set methods return nothing.
 */
public abstract class AtomicHelper {
    public abstract boolean casWaiters(FutureResult future, Waiter expected, Waiter update);

    public abstract boolean casListeners(FutureResult future, Listeners expected, Listeners update);

    public abstract Listeners clearListeners(FutureResult future);

    public abstract Waiter clearWaiters(FutureResult future);

    public abstract void setNext(Waiter waiter, Waiter next);

    public abstract void setThread(Waiter waiter, Thread thread);

    public abstract boolean casValue(FutureResult future, Object expected, Object update);
}
