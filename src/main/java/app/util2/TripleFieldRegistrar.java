/*
 * Holds one shared binder and, when the class initializes, makes three registration calls that
 * differ only in the position number 1, 2 or 3 given to AnnotationBinding.
 */
package app.util2;

public final class TripleFieldRegistrar implements encoding.BinderInterface {
    /**
     * Field initializers run before the static block below, so INSTANCE already exists when the
     * registrations happen.
     */
    public static final TripleFieldRegistrar INSTANCE = new TripleFieldRegistrar();

    static {
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(1, AnnotationDefault.DEFAULT)
            )
        );
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(2, AnnotationDefault.DEFAULT)
            )
        );
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(3, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // Every call to bind ends in an exception. A null instance casts event first and then
        // throws null, which raises NullPointerException; any other instance gets
        // ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
