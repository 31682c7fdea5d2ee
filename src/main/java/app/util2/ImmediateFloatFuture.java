/*
 * A future already complete when constructed: both get methods return the stored Float at once
 * without waiting, cancel never succeeds, and isDone is always true.
 */
package app.util2;

import java.util.concurrent.TimeUnit;

public final class ImmediateFloatFuture implements ResultFuture {
    public final Float value;

    static {
        new com.google.android.gms.internal.play_billing.l1_2(ImmediateFloatFuture.class, 1);
    }

    public ImmediateFloatFuture(Float owner) {
        this.value = owner;
    }

    @Override
    public final boolean cancel(boolean purpose) {
        return false;
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) {
        // rejects a null unit
        unit.getClass();
        // timeout is never read, since the value is already available.
        return value;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final String toString() {
        // A null value is shown as "null", matching both get methods, which return null.
        return super.toString() + "[status=SUCCESS, result=[" + String.valueOf(value) + "]]";
    }
}
