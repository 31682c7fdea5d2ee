/*
 * A singleton encoder that throws on every encode call. At class load, IndexedAnnotation 1 and 2
 * in DEFAULT mode are passed with AnnotationType.class to c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetI implements BinderInterface {
    public static final ThrowingEncoderSetI INSTANCE = new ThrowingEncoderSetI();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        // Any non-null value ends here.
        throw new ClassCastException();
    }
}
