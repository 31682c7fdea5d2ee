/*
 * A singleton encoder that throws on every encode call; at load it passes IndexedAnnotation 1 in
 * DEFAULT mode to c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetK implements BinderInterface {
    public static final ThrowingEncoderSetK INSTANCE = new ThrowingEncoderSetK();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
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
