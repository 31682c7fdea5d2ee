/*
 * Keeps a single shared binder and, during class initialization, makes five registration calls
 * with AnnotationBinding positions 1 through 5, all using AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class QuintFieldRegistrar implements encoding.BinderInterface {
    /**
     * Created before the static block runs, because static initializers execute in textual order.
     */
    public static final QuintFieldRegistrar INSTANCE = new QuintFieldRegistrar();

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
        // Position 5 closes the run. The positions start at 1 and rise by one with no gaps, so a
        // new entry would take 6.
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(5, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // No path through bind returns normally. A null instance leads to NullPointerException
        // after event is cast to BindingContext, and a non-null instance leads to
        // ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
