/*
 * Runs the same checks against both AtomicHelper implementations, one built on
 * AtomicReferenceFieldUpdater and one synchronized. Each helper must compare-and-set a
 * FutureResult's value and waiters only when the expected old value matches. Each must clear
 * waiters and listeners by swapping in their shared markers. Each must also write a Waiter's next
 * and thread fields directly.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.util.AtomicHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.junit.Test;

/** A future's fields change once, through either atomic helper. */
public class FuturesTest {
    private static void completesOnce(AtomicHelper helper) {
        FutureResult future = new FutureResult();
        assertTrue(helper.casValue(future, null, "first"));
        // The value is no longer null, so the second set is refused and "first" remains.
        assertFalse(helper.casValue(future, null, "second"));
        assertEquals("first", future.value);

        Waiter waiter = new Waiter(0);
        assertTrue(helper.casWaiters(future, null, waiter));
        assertSame(waiter, helper.clearWaiters(future));
        // The first clear returns the waiter and leaves SENTINEL behind, so a second clear returns
        // SENTINEL itself, and a set expecting null then fails.
        assertSame(Waiter.SENTINEL, helper.clearWaiters(future));
        assertFalse(helper.casWaiters(future, null, waiter));

        assertNull(helper.clearListeners(future));
        // Listeners start as null; clearing installs EMPTY, which the next clear returns.
        assertSame(Listeners.EMPTY, helper.clearListeners(future));

        Waiter next = new Waiter(0);
        // These are plain writes with no expected value.
        helper.setNext(waiter, next);
        helper.setThread(waiter, Thread.currentThread());
        assertSame(next, waiter.next);
        assertSame(Thread.currentThread(), waiter.thread);
    }

    @Test
    public void reflectionHelperCompletesOnce() {
        // Each updater names a field by its name and type. AtomicReferenceFieldUpdater requires
        // each named field to exist as a volatile field of that exact type, or newUpdater throws.
        completesOnce(new ReflectionAtomicHelper(
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                AtomicReferenceFieldUpdater.newUpdater(FutureResult.class, Waiter.class, "waiters"),
                AtomicReferenceFieldUpdater.newUpdater(FutureResult.class, Listeners.class, "listeners"),
                AtomicReferenceFieldUpdater.newUpdater(FutureResult.class, Object.class, "value")));
    }

    @Test
    public void synchronizedHelperCompletesOnce() {
        // The same sequence must hold when the fields are guarded by locks instead.
        completesOnce(new SynchronizedAtomicHelper());
    }
}
