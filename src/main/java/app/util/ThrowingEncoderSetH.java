/*
 * A singleton encoder that always throws from encode. The static block, run once, passes
 * IndexedAnnotation 1 to 3 in DEFAULT mode with AnnotationType.class through c.j and c.w.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ThrowingEncoderSetH implements BinderInterface {
    public static final ThrowingEncoderSetH INSTANCE = new ThrowingEncoderSetH();

    static {
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(1, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(2, AnnotationMode.DEFAULT)));
        c.w(c.j(AnnotationType.class, new IndexedAnnotation(3, AnnotationMode.DEFAULT)));
    }

    @Override
    public final void encode(Object o, Object obj) {
        if (o == null) {
            // The cast precedes throw null, which raises NullPointerException.
            BinderTarget target = (BinderTarget) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}
