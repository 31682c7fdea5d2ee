/*
 * Keeps one shared binder instance whose handle ends every call with an exception, and whose
 * static block sends ProtobufImpl objects for 1 through 5, each with IntEncoding.DEFAULT, through
 * c.l and then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class FiveTypeRegistrarD implements BinderInterface {
    public static final FiveTypeRegistrarD INSTANCE = new FiveTypeRegistrarD();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null surfaces as NullPointerException; binder is ignored.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Five calls run once, in order, differing only in the integer: 1 here up to 5.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
    }
}
