/*
 * Provides one shared binder whose handle method always throws; loading the class hands seven
 * ProtobufImpl objects, for the values 1 through 7 with IntEncoding.DEFAULT, to c.l and each
 * result to c.w.
 */
package app.annotation;

import binder.BinderInterface;

public final class SevenTypeRegistrarA implements BinderInterface {
    /**
     * Constructed before the static block, since static initializers execute in textual order.
     */
    public static final SevenTypeRegistrarA INSTANCE = new SevenTypeRegistrarA();

    @Override
    public final void handle(Object target, Object binder) {
        // Only a null target is accepted here; any other value has the wrong type.
        if (target == null) {
            // throw null produces a NullPointerException; binder is ignored on both paths.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Seven calls run once, in ascending order; only the integer passed to ProtobufImpl
        // changes, from 1 here to 7 on the last line.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.l(Annotation.class, new ProtobufImpl(7, IntEncoding.DEFAULT)));
    }
}
