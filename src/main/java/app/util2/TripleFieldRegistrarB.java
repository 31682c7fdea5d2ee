/*
 * Keeps a shared binder and, during class initialization, makes three registration calls with
 * AnnotationBinding positions 1, 2 and 3, each using AnnotationDefault.DEFAULT.
 */
package app.util2;

public final class TripleFieldRegistrarB implements encoding.BinderInterface {
    /**
     * Set before the static block executes, because static members initialize in the order
     * written.
     */
    public static final TripleFieldRegistrarB INSTANCE = new TripleFieldRegistrarB();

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
        // Every call to bind throws. A null instance causes NullPointerException after event is
        // cast to BindingContext, and a non-null one causes ClassCastException.
        if (instance == null) {
            encoding.BindingContext context = (encoding.BindingContext) event;
            throw null;
        }
        throw new ClassCastException();
    }
}
