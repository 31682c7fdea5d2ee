/*
 * Exposes one shared d_2 object; the first use of the class runs c.k and then c.w for
 * Annotation.class with AnnotationBindings numbered 1, 2 and 3, once each.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry8 implements d_2 {

  public static final AnnotationRegistry8 INSTANCE = new AnnotationRegistry8();

  // Registers field tags 1 to 3, each with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // The cast to e is checked before throw null, so whether it fails decides which exception
      // the caller gets.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
