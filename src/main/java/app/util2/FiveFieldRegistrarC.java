/*
 * Keeps a shared binder and, when the class initializes, makes five registration calls that differ
 * only in their AnnotationBinding position, 1 to 5, all using AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class FiveFieldRegistrarC implements encoding.BinderInterface {
    /**
     * Set before the registrations below run, because field initializers precede the static block
     * in textual order.
     */
    public static final FiveFieldRegistrarC INSTANCE = new FiveFieldRegistrarC();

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
        // Position 5 ends the run of consecutive numbers that starts at 1.
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(5, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // No call to bind returns normally. A null instance produces NullPointerException after
        // the cast of event, and a non-null one produces ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
