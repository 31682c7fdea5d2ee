/*
 * Compare-and-set through a field updater.
 */
package app.util;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class CasSupport {
    /**
     * Returns true only when owner's field held exactly (==) expected and now holds update.
     */
    public static boolean compareAndSet(AtomicReferenceFieldUpdater updater, Object owner, Object expected, Object update) {
        return updater.compareAndSet(owner, expected, update);
    }
}
