/*
 * Keeps a single shared binder and, when the class initializes, makes eleven registration calls in
 * a row. The calls differ only in the AnnotationBinding position, which runs from 1 to 11, and
 * every call pairs Annotation.class with AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class ElevenFieldRegistrar implements encoding.BinderInterface {
    /**
     * Assigned before the static block executes, since field initializers and static blocks run in
     * the order they appear.
     */
    public static final ElevenFieldRegistrar INSTANCE = new ElevenFieldRegistrar();

    static {
        // The static block runs once, when the class is first initialized, for example by reading
        // INSTANCE. It is not repeated on calls to bind.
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
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(5, AnnotationDefault.DEFAULT)
            )
        );
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(6, AnnotationDefault.DEFAULT)
            )
        );
        // The statements are identical apart from the number, so each position is registered
        // exactly once, in ascending order.
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(7, AnnotationDefault.DEFAULT)
            )
        );
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(8, AnnotationDefault.DEFAULT)
            )
        );
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(9, AnnotationDefault.DEFAULT)
            )
        );
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(10, AnnotationDefault.DEFAULT)
            )
        );
        // Position 11 is the last; the sequence has no gaps from 1 upward.
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(11, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // A null instance still has event cast to BindingContext, so a wrong event type fails with
        // ClassCastException before the throw of null raises NullPointerException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        // Every non-null instance ends here, so bind never completes normally.
        throw new ClassCastException();
    }
}
