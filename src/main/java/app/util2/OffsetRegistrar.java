/*
 * Singleton binder whose class load passes Tag.class with tag values 3, 4 and 5 in the default
 * encoding through c.k and c.w, so the values start at 3, not 1.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class OffsetRegistrar implements Binder {
    public static final OffsetRegistrar INSTANCE = new OffsetRegistrar();

    static {
        c.w(c.k(Tag.class, new TagValue(3, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(4, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(5, TagEncoding.DEFAULT)));
    }

    /**
     * Both branches throw: with a null msg, NullPointerException follows the state cast, which may
     * itself throw ClassCastException; any other msg throws ClassCastException.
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
