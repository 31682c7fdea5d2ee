/*
 * Singleton binder that, once at class load, passes Tag.class with tag values 1 to 4 in the
 * default encoding through c.k and then c.w.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class PartialRegistrar implements Binder {
    public static final PartialRegistrar INSTANCE = new PartialRegistrar();

    static {
        c.w(c.k(Tag.class, new TagValue(1, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(2, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(3, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(4, TagEncoding.DEFAULT)));
    }

    /**
     * Always ends in an exception: with a null msg the state cast runs first, then
     * NullPointerException; with any other msg, ClassCastException.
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
