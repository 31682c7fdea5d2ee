/*
 * Keeps one shared binder and, when the class initializes, makes a single registration call with
 * AnnotationBinding position 1.
 */
package app.util2;

public final class SingleFieldRegistrar implements encoding.BinderInterface {
    public static final SingleFieldRegistrar INSTANCE = new SingleFieldRegistrar();

    static {
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(1, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // bind never returns normally: a null instance leads to NullPointerException, any other to
        // ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
