/*
 * Provides one shared binder instance whose handle method always throws, and whose class
 * initialization passes five ProtobufImpl objects, built with the values 1 to 5 and
 * IntEncoding.DEFAULT, each through c.l and then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class FiveTypeRegistrarA implements BinderInterface {
    /**
     * Built before the static block, since static initializers run in textual order.
     */
    public static final FiveTypeRegistrarA INSTANCE = new FiveTypeRegistrarA();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null raises a NullPointerException; the binder argument is never read.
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
