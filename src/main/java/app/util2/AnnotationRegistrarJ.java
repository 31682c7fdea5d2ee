/*
 * Holds one shared instance whose class initialization passes two Annotation bindings, numbered 1
 * and 2 and each with AnnotationDefault.DEFAULT, through c.k and then c.w. bind never completes
 * normally.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class AnnotationRegistrarJ implements BinderInterface {
    public static final AnnotationRegistrarJ INSTANCE = new AnnotationRegistrarJ();

    static {
        // Runs only once, at class initialization, after INSTANCE has been assigned.
        c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
    }

    @Override
    public void bind(Object target, Object binder) {
        if (target == null) {
            BinderTarget libraryScope = (BinderTarget) binder;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
