/*
 * Provides a single shared binder whose handle always throws, while initializing the class passes
 * nine ProtobufImpl objects, made from 1 through 9 with IntEncoding.DEFAULT, through c.l and each
 * result through c.w. handle reads no state, so the two parts share only class initialization.
 */
package app.annotation;

import binder.BinderInterface;

public final class NineTypeRegistrarB implements BinderInterface {
    /**
     * Created before the static block, because static initializers run in textual order.
     */
    public static final NineTypeRegistrarB INSTANCE = new NineTypeRegistrarB();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            throw null;
        }
        // Every non-null target ends here, whatever its runtime type.
        throw new ClassCastException();
    }

    static {
        // Nine calls, top to bottom: 1 on this line, 9 on the last.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(7, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(8, IntEncoding.DEFAULT)));
        // If any of them throws, initialization fails with ExceptionInInitializerError.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(9, IntEncoding.DEFAULT)));
    }
}
