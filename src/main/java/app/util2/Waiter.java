/*
 * Linked waiter record; the no-argument constructor records the calling thread, while SENTINEL
 * leaves thread null.
 */
package app.util2;

public final class Waiter {
    public static final Waiter SENTINEL = new Waiter(0);

    public volatile Thread thread;

    public volatile Waiter next;

    public Waiter() {
        WaitableBase.accessor.setThread(this, Thread.currentThread());
    }

    public Waiter(int ignored) {
    }
}
