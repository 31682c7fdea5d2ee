/*
 * Exposes one shared BinderInterface whose accept never returns normally. Class loading passes
 * FieldTag.class with FieldTagImpl 1 to 4, each using TagEncoding.DEFAULT, to c.k in order, and
 * passes each result to c.w.
 */
package app.util2;

import app.binding.BinderInterface;
import app.binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class QuadRegistrar implements BinderInterface {
    public static final QuadRegistrar INSTANCE = new QuadRegistrar();

    static {
        c.w(c.k(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        c.w(c.k(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
        c.w(c.k(FieldTag.class, new FieldTagImpl(3, TagEncoding.DEFAULT)));
        c.w(c.k(FieldTag.class, new FieldTagImpl(4, TagEncoding.DEFAULT)));
    }

    // Always fails: a null value throws NullPointerException after the target cast, anything else ClassCastException.
    @Override
    public final void accept(Object value, Object target) {
        if (value == null) {
            // If target is not a BinderTarget, this cast throws ClassCastException before the null
            // is thrown.
            BinderTarget binderTarget = (BinderTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
