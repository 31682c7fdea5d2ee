/*
 * Offers one shared binder whose handle always throws, and whose class initialization passes
 * ProtobufImpl objects for 1 and 2, both with IntEncoding.DEFAULT, through c.l and then c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class TwoTypeRegistrar implements BinderInterface {
    public static final TwoTypeRegistrar INSTANCE = new TwoTypeRegistrar();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null surfaces as a NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    }
}
