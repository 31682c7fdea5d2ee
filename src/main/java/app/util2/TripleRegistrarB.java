/*
 * Singleton binder that, at class load, passes Tag.class with tag values 1, 2 and 3 in the default
 * encoding through c.k and c.w, matching TripleRegistrar's set.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class TripleRegistrarB implements Binder {
    public static final TripleRegistrarB INSTANCE = new TripleRegistrarB();

    static {
        c.w(c.k(Tag.class, new TagValue(1, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(2, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(3, TagEncoding.DEFAULT)));
    }

    /**
     * No path returns: with a null msg, state is cast to BinderInterface before
     * NullPointerException is thrown; any non-null msg throws ClassCastException.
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
