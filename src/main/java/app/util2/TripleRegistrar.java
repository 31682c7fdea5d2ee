/*
 * Singleton binder whose static initialiser runs once per class load and passes Tag.class with tag
 * values 1, 2 and 3 in the default encoding through c.k and c.w.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class TripleRegistrar implements Binder {
    public static final TripleRegistrar INSTANCE = new TripleRegistrar();

    static {
        c.w(c.k(Tag.class, new TagValue(1, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(2, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(3, TagEncoding.DEFAULT)));
    }

    /**
     * A null msg requires state to be a BinderInterface, or the cast throws ClassCastException,
     * and then throws NullPointerException; a non-null msg throws ClassCastException.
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
