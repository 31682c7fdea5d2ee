/*
 * A singleton encoder that never completes encode. Its static block passes IndexedAnnotation 1 and
 * 2, DEFAULT mode, with AnnotationType.class through c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetE implements BinderInterface {
    public static final ThrowingEncoderSetE INSTANCE = new ThrowingEncoderSetE();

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
        // Any non-null value reaches this line, whatever obj is.
        throw new ClassCastException();
    }
}
