/*
 * A singleton encoder whose encode always throws. Its static block passes AnnotationType with
 * IndexedAnnotation 1 to 3, each in DEFAULT mode, through c.j and c.w once when the class loads.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetC implements BinderInterface {
    public static final ThrowingEncoderSetC INSTANCE = new ThrowingEncoderSetC();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // The cast is checked before throw null, which then raises NullPointerException.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
