/*
 * Holds one shared binder whose handle always throws; initializing the class pushes four
 * ProtobufImpl objects, for 1 to 4 with IntEncoding.DEFAULT, through c.l then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class FourTypeRegistrarA implements BinderInterface {
    public static final FourTypeRegistrarA INSTANCE = new FourTypeRegistrarA();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            throw null;
        }
        // Any non-null target reaches this throw whatever its runtime type.
        throw new ClassCastException();
    }

    static {
        // These calls run once per class initialization, in the order 1, 2, 3, 4.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    }
}
