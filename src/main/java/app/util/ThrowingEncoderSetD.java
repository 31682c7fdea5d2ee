/*
 * A singleton encoder that throws from encode on every call. When the class loads,
 * IndexedAnnotation 1, 2 and 3 in DEFAULT mode go with AnnotationType.class through c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetD implements BinderInterface {
    public static final ThrowingEncoderSetD INSTANCE = new ThrowingEncoderSetD();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // The cast comes first; after it, throw null raises NullPointerException.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
