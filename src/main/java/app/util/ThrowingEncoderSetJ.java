/*
 * A singleton encoder whose encode always throws. Its static block passes IndexedAnnotation 1, 2
 * and 3, DEFAULT mode, with AnnotationType.class through c.j then c.w, once per class load.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetJ implements BinderInterface {
    public static final ThrowingEncoderSetJ INSTANCE = new ThrowingEncoderSetJ();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // Checked cast first; throw null then raises NullPointerException.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
