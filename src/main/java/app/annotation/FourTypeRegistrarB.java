/*
 * Offers one shared binder whose handle always throws; class initialization passes ProtobufImpl
 * objects for 1 through 4 with IntEncoding.DEFAULT into c.l, giving each result to c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class FourTypeRegistrarB implements BinderInterface {
    /**
     * Built before the static block runs.
     */
    public static final FourTypeRegistrarB INSTANCE = new FourTypeRegistrarB();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once on class initialization, in ascending order; a throw here causes
        // ExceptionInInitializerError.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    }
}
