package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoder7 implements BinderInterface {
    /**
     * A singleton encoder that fails on every encode call. Loading the class creates INSTANCE
     * first and then runs the static block once.
     */
    public static final ThrowingEncoder7 INSTANCE = new ThrowingEncoder7();

    static {
        // Seven IndexedAnnotation values, numbered 1 to 7 in DEFAULT mode, are each passed with
        // AnnotationType.class through c.j and c.w.
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(4, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(5, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(6, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(7, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // The cast runs before throw null, so a non-BinderTarget obj yields ClassCastException
            // rather than NullPointerException.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
