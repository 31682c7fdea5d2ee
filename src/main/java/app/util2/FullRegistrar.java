/*
 * Stateless singleton binder; loading the class passes Tag.class with tag values 1 through 6, each
 * with the default encoding, to c.k and hands the result to c.w.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class FullRegistrar implements Binder {
    public static final FullRegistrar INSTANCE = new FullRegistrar();

    static {
        c.w(c.k(Tag.class, new TagValue(1, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(2, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(3, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(4, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(5, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(6, TagEncoding.DEFAULT)));
    }

    /**
     * Never returns normally: a null msg casts state, throwing ClassCastException if it is not a
     * BinderInterface, then throws NullPointerException; any other msg throws ClassCastException.
     */
    @Override
    public void bind(Object msg, Object state) {
        if (msg == null) {
            BinderInterface target = (BinderInterface) state;
            throw null;
        }
        throw new ClassCastException();
    }
}
