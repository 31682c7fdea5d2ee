/*
 * Picks the AtomicHelper that waiters and futures are changed through, once: field updaters where
 * the runtime allows them, else locking on each future.
 */
package app.util2;

import app.util.AtomicHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class WaitableBase {
    public static final AtomicHelper accessor;

    static {
        AtomicHelper helper;
        try {
            helper = new ReflectionAtomicHelper(
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureResult.class, Waiter.class, "waiters"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureResult.class, Listeners.class, "listeners"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureResult.class, Object.class, "value"));
        } catch (RuntimeException | Error e) {
            helper = new SynchronizedAtomicHelper();
        }
        accessor = helper;
    }
}
