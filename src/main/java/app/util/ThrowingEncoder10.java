/*
 * A shared singleton encoder whose encode never returns normally: a null value ends in
 * NullPointerException and any other value in ClassCastException. Loading the class first creates
 * INSTANCE and then runs the static block, once.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoder10 implements BinderInterface {
    public static final ThrowingEncoder10 INSTANCE = new ThrowingEncoder10();

    static {
        // Ten IndexedAnnotation values, numbered 1 through 10 and all in DEFAULT mode, are each
        // passed with AnnotationType.class through c.j and then c.w.
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(4, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(5, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(6, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(7, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(8, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(9, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(10, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // This cast runs first, so if the second argument is not a BinderTarget, the caller
            // gets ClassCastException instead of the null throw.
            BinderTarget target = (BinderTarget) obj;
            // Throwing null raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }
}
