/*
 * A future's three atomically updated fields: its result (null until completed), its listener
 * stack and its waiter stack. AtomicHelper implementations change them.
 */
package app.util2;

public class FutureResult {
    public volatile Object value;
    public volatile Listeners listeners;
    public volatile Waiter waiters;
}
