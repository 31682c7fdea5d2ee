/*
 * Keeps one shared binder and, when the class initializes, makes two registration calls with
 * AnnotationBinding positions 1 and 2, both using AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class PairFieldRegistrar implements encoding.BinderInterface {
    /**
     * Assigned before the static block runs, following textual order.
     */
    public static final PairFieldRegistrar INSTANCE = new PairFieldRegistrar();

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
    }

    @Override
    public final void bind(Object instance, Object event) {
        // bind always throws: NullPointerException for a null instance after event is cast,
        // ClassCastException otherwise.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
