/*
 * Exposes a single binder whose handle never returns normally; initializing the class passes seven
 * ProtobufImpl objects, for 1 through 7 with IntEncoding.DEFAULT, through c.l and each result
 * through c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class SevenTypeRegistrarB implements BinderInterface {
    public static final SevenTypeRegistrarB INSTANCE = new SevenTypeRegistrarB();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null is a NullPointerException; a non-null target gets the ClassCastException
            // below instead.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Each line differs only in the integer handed to ProtobufImpl: 1 here, rising by one per
        // line to 7.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
        // If any call in this block throws, the class fails with ExceptionInInitializerError and
        // cannot be used afterward.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(7, IntEncoding.DEFAULT)));
    }
}
