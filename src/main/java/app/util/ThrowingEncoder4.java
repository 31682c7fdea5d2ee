/*
 * A singleton encoder whose encode always throws: NullPointerException for a null value and
 * ClassCastException otherwise.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoder4 implements BinderInterface {
    public static final ThrowingEncoder4 INSTANCE = new ThrowingEncoder4();

    static {
        // Runs once at class load, passing IndexedAnnotation 1 to 4, DEFAULT mode, with
        // AnnotationType.class through c.j then c.w.
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(4, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
