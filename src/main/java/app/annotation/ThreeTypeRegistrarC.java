/*
 * Holds a shared binder whose handle throws for every target, and whose class initialization sends
 * ProtobufImpl objects for 1, 2 and 3, each with IntEncoding.DEFAULT, through c.l and then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class ThreeTypeRegistrarC implements BinderInterface {
    /**
     * Created before the static block, as static initializers run in textual order.
     */
    public static final ThreeTypeRegistrarC INSTANCE = new ThreeTypeRegistrarC();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
