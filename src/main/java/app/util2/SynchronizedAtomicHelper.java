/*
 * Implements AtomicHelper by locking on each FutureResult instead of using field updaters, so
 * every compare or swap of waiters, listeners or value takes that future's monitor. Comparisons
 * use ==, so a compare-and-set succeeds only when the field holds the identical expected object.
 * The clear methods return the previous contents and leave the marker in place. setNext and
 * setThread write plain fields without locking.
 */
package app.util2;

import app.util.AtomicHelper;

public final class SynchronizedAtomicHelper extends AtomicHelper {
    @Override
    public final boolean casWaiters(FutureResult future, Waiter expected, Waiter update) {
        boolean ret = false;

        // The swap is atomic only with respect to code that holds this same monitor while touching
        // waiters.
        synchronized (future) {
            if (future.waiters == expected) {
                future.waiters = update;
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public final boolean casListeners(FutureResult future, Listeners expected, Listeners update) {
        boolean ret = false;

        synchronized (future) {
            if (future.listeners == expected) {
                future.listeners = update;
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public final Listeners clearListeners(FutureResult future) {
        Listeners cur;
        Listeners empty = Listeners.EMPTY;

        synchronized (future) {
            cur = future.listeners;

            // When the field already holds EMPTY, no write happens, and the caller gets EMPTY
            // back, as on a second clear.
            if (cur != empty) {
                future.listeners = empty;
            }
        }

        return cur;
    }

    @Override
    public final Waiter clearWaiters(FutureResult future) {
        final Waiter sentinel = Waiter.SENTINEL;
        Waiter cur;

        synchronized (future) {
            cur = future.waiters;

            // As with listeners, a second clear finds SENTINEL already stored and returns it
            // unchanged.
            if (cur != sentinel) {
                future.waiters = sentinel;
            }
        }

        return cur;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean casValue(FutureResult future, Object expected, Object update) {
        boolean ret = false;

        synchronized (future) {
            if (future.value == expected) {
                future.value = update;
                ret = true;
            }
        }

        return ret;
    }
}
