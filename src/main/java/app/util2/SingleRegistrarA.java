/*
 * Exposes one shared BinderInterface whose accept never returns normally. Class loading passes
 * FieldTag.class and FieldTagImpl 1 with TagEncoding.DEFAULT to c.k, and passes the result to c.w.
 */
package app.util2;

import app.binding.BinderInterface;
import app.binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class SingleRegistrarA implements BinderInterface {
    public static final SingleRegistrarA INSTANCE = new SingleRegistrarA();

    static {
        c.w(c.k(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
    }

    // Always fails: a null value throws NullPointerException after the target cast, anything else ClassCastException.
    @Override
    public final void accept(Object value, Object target) {
        if (value == null) {
            // A target that is not a BinderTarget fails this cast with ClassCastException first.
            BinderTarget binderTarget = (BinderTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
