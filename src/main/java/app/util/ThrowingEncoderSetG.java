/*
 * A singleton encoder whose encode never returns; its static block runs IndexedAnnotation 1 and 2
 * in DEFAULT mode, with AnnotationType.class, through c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetG implements BinderInterface {
    public static final ThrowingEncoderSetG INSTANCE = new ThrowingEncoderSetG();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // Casting first means a wrong obj type fails with ClassCastException.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
