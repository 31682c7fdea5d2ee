/*
 * Holds one shared binder; handle throws on every call, and class initialization passes
 * ProtobufImpl objects for 1, 2 and 3 with IntEncoding.DEFAULT through c.l, then hands each result
 * to c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class ThreeTypeRegistrarB implements BinderInterface {
    public static final ThreeTypeRegistrarB INSTANCE = new ThreeTypeRegistrarB();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            throw null;
        }
        // Reached for every non-null target, whatever its type.
        throw new ClassCastException();
    }

    static {
        // Runs once, in the order 1, 2, 3.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
