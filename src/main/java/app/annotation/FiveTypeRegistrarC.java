/*
 * Supplies a shared binder instance whose handle always throws, while its static block sends
 * ProtobufImpl objects for 1 to 5, each with IntEncoding.DEFAULT, through c.l and then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class FiveTypeRegistrarC implements BinderInterface {
    /**
     * Reading this field triggers class initialization, which creates it and then runs the static
     * block.
     */
    public static final FiveTypeRegistrarC INSTANCE = new FiveTypeRegistrarC();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null raises NullPointerException, so a null target also fails.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
    }
}
