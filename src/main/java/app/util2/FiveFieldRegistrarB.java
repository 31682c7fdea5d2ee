/*
 * Keeps one shared binder and, during class initialization, makes five registration calls using
 * AnnotationBinding positions 1 through 5, each with AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class FiveFieldRegistrarB implements encoding.BinderInterface {
    /**
     * Initialized before the static block, since static members are set up in the order written.
     */
    public static final FiveFieldRegistrarB INSTANCE = new FiveFieldRegistrarB();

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
        // Last of five consecutive positions starting at 1; a further entry would take 6.
        com.mapbox.maps.mapbox_maps.annotation.c.w(
            com.mapbox.maps.mapbox_maps.annotation.c.k(
                Annotation.class,
                new AnnotationBinding(5, AnnotationDefault.DEFAULT)
            )
        );
    }

    @Override
    public final void bind(Object instance, Object event) {
        // Every call throws. A null instance gets NullPointerException after event is cast to
        // BindingContext, and a non-null instance gets ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
