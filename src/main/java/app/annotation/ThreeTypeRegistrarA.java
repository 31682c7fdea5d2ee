/*
 * Exposes a single binder instance; handle ends every call with an exception, while loading the
 * class sends ProtobufImpl objects for 1, 2 and 3, each with IntEncoding.DEFAULT, through c.l and
 * then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class ThreeTypeRegistrarA implements BinderInterface {
    public static final ThreeTypeRegistrarA INSTANCE = new ThreeTypeRegistrarA();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null raises NullPointerException, so no call to handle returns normally.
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
