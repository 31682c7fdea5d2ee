/*
 * Implements the atomic operations of AtomicHelper with field updaters supplied by the caller, one
 * for each mutable field of FutureResult and Waiter. Each compare-and-set method passes its
 * matching updater to CasSupport.compareAndSet. The clear methods use getAndSet to swap in a
 * terminal marker and return whatever was there before. setNext and setThread use lazySet, an
 * ordered write that other threads may see later than a volatile write.
 */
package app.util2;

import app.util.AtomicHelper;
import app.util.CasSupport;

public final class ReflectionAtomicHelper extends AtomicHelper {
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater threadField;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater nextField;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater waitersField;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater listenersField;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater valueField;

    /**
     * Each updater must be built for the field its parameter names. The casts in clearListeners
     * and clearWaiters depend on the listeners and waiters updaters holding those types.
     */
    public ReflectionAtomicHelper(java.util.concurrent.atomic.AtomicReferenceFieldUpdater threadUpdater, java.util.concurrent.atomic.AtomicReferenceFieldUpdater nextUpdater, java.util.concurrent.atomic.AtomicReferenceFieldUpdater waitersUpdater, java.util.concurrent.atomic.AtomicReferenceFieldUpdater listenersUpdater, java.util.concurrent.atomic.AtomicReferenceFieldUpdater valueUpdater) {
        threadField = threadUpdater;
        nextField = nextUpdater;
        waitersField = waitersUpdater;
        listenersField = listenersUpdater;
        valueField = valueUpdater;
    }

    @Override
    public final boolean casWaiters(FutureResult future, Waiter expected, Waiter update) {
        return CasSupport.compareAndSet(waitersField, future, expected, update);
    }

    @Override
    public final boolean casListeners(FutureResult future, Listeners expected, Listeners update) {
        return CasSupport.compareAndSet(listenersField, future, expected, update);
    }

    @Override
    public final Listeners clearListeners(FutureResult future) {
        // getAndSet returns the previous list even when it was already Listeners.EMPTY, so a
        // second clear returns EMPTY.
        return (Listeners) listenersField.getAndSet(future, Listeners.EMPTY);
    }

    @Override
    public final Waiter clearWaiters(FutureResult future) {
        // A second clear returns Waiter.SENTINEL, because the first clear already stored it.
        return (Waiter) waitersField.getAndSet(future, Waiter.SENTINEL);
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        nextField.lazySet(waiter, next);
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        threadField.lazySet(waiter, thread);
    }

    @Override
    public final boolean casValue(FutureResult future, Object expected, Object update) {
        return CasSupport.compareAndSet(valueField, future, expected, update);
    }
}
