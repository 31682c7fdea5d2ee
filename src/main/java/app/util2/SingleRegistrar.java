/*
 * Singleton binder whose class load hands Tag.class with the single tag value 1 in the default
 * encoding to c.k, then c.w.
 */
package app.util2;

import app.binding.Binder;
import app.binding.BinderInterface;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class SingleRegistrar implements Binder {
    public static final SingleRegistrar INSTANCE = new SingleRegistrar();

    static {
        c.w(c.k(Tag.class, new TagValue(1, TagEncoding.DEFAULT)));
    }

    /**
     * Always throws: NullPointerException after the state cast when msg is null, otherwise
     * ClassCastException.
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
