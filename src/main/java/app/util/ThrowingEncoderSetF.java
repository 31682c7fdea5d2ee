/*
 * A singleton encoder that throws from encode on every input. At class load it passes
 * IndexedAnnotation 1 and 2, in DEFAULT mode, with AnnotationType.class through c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetF implements BinderInterface {
    public static final ThrowingEncoderSetF INSTANCE = new ThrowingEncoderSetF();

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
        // Reached for every non-null value.
        throw new ClassCastException();
    }
}
