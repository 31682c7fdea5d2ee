/*
 * Holds one shared instance whose class initialization passes six Annotation bindings, numbered 1
 * to 6 and each with AnnotationDefault.DEFAULT, through c.k and then c.w. bind never completes
 * normally.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class AnnotationRegistrarE implements BinderInterface {
    /**
     * INSTANCE exists before the static block runs, because static initializers execute in the
     * order they are written.
     */
    public static final AnnotationRegistrarE INSTANCE = new AnnotationRegistrarE();

    static {
        c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(4, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(5, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(6, AnnotationDefault.DEFAULT)));
    }

    @Override
    public void bind(Object target, Object binder) {
        if (target == null) {
            // The cast comes first, so a non-null binder that is not a BinderTarget raises
            // ClassCastException rather than NullPointerException.
            BinderTarget libraryScope = (BinderTarget) binder;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
