/*
 * Keeps one shared binder and, during class initialization, makes five registration calls using
 * AnnotationBinding positions 1 to 5 with AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class FiveFieldRegistrar implements encoding.BinderInterface {
    /**
     * Exists before the registrations run, because static initialization follows textual order.
     */
    public static final FiveFieldRegistrar INSTANCE = new FiveFieldRegistrar();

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
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(4, AnnotationDefault.DEFAULT)
            )
        );
        // This is the final position. The numbers climb by one from 1, so an added entry would
        // continue at 6.
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(5, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // bind always throws. A null instance casts event and then throws null, giving
        // NullPointerException; a non-null instance gives ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
