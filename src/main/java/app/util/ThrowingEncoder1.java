/*
 * A singleton encoder whose static block hands one IndexedAnnotation (number 1, DEFAULT mode) to
 * c.j and c.w; encode throws on every input.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoder1 implements BinderInterface {
    public static final ThrowingEncoder1 INSTANCE = new ThrowingEncoder1();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // A null value gives NullPointerException, or ClassCastException if obj is not a
            // BinderTarget.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
