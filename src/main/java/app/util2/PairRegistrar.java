/*
 * Singleton binder whose static initialiser passes Tag.class with tag values 1 and 2, both in the
 * default encoding, through c.k and then c.w.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class PairRegistrar implements Binder {
    public static final PairRegistrar INSTANCE = new PairRegistrar();

    static {
        c.w(c.k(Tag.class, new TagValue(1, TagEncoding.DEFAULT)));
        c.w(c.k(Tag.class, new TagValue(2, TagEncoding.DEFAULT)));
    }

    /**
     * Never completes normally: a null msg leads to the state cast and then NullPointerException,
     * and a non-null msg throws ClassCastException.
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
