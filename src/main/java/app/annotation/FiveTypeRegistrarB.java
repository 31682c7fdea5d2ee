/*
 * Keeps a single binder instance; handle rejects every call by throwing, and the static block
 * feeds ProtobufImpl objects for 1 through 5 with IntEncoding.DEFAULT into c.l, passing each
 * result to c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class FiveTypeRegistrarB implements BinderInterface {
    public static final FiveTypeRegistrarB INSTANCE = new FiveTypeRegistrarB();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // Raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // If any of these calls throws, class initialization fails with
        // ExceptionInInitializerError and later uses of the class fail too.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
    }
}
