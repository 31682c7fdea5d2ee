/*
 * Holds one shared instance whose class initialization passes three Annotation bindings, numbered
 * 1 to 3 and each with AnnotationDefault.DEFAULT, through c.k and then c.w. bind never completes
 * normally.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class AnnotationRegistrarC implements BinderInterface {
    public static final AnnotationRegistrarC INSTANCE = new AnnotationRegistrarC();

    static {
        // Runs once, at class initialization, after INSTANCE has been assigned.
        c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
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
