/*
 * Holds one shared instance whose class initialization passes four Annotation bindings, numbered 1
 * to 4 and each with AnnotationDefault.DEFAULT, through c.k and then c.w. bind never completes
 * normally.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class AnnotationRegistrarA implements BinderInterface {
    /**
     * INSTANCE is created before the static block below runs, because static initializers run in
     * the order they are written.
     */
    public static final AnnotationRegistrarA INSTANCE = new AnnotationRegistrarA();

    static {
        // Runs only once, when the class is first initialized, for example on the first read of
        // INSTANCE.
        c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
        c.w(c.k(Annotation.class, new AnnotationBinding(4, AnnotationDefault.DEFAULT)));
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
