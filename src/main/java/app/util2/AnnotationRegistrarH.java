/*
 * Holds one shared instance whose class initialization passes a single Annotation binding,
 * numbered 1 and with AnnotationDefault.DEFAULT, through c.k and then c.w. bind never completes
 * normally.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class AnnotationRegistrarH implements BinderInterface {
    public static final AnnotationRegistrarH INSTANCE = new AnnotationRegistrarH();

    static {
        // Runs once, at class initialization, after INSTANCE has been assigned.
        c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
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
