/*
 * Exposes one shared d_2 object; loading the class sends Annotation.class with tag 1 and tag 2
 * AnnotationBindings through c.k and c.w, in that order.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry2 implements d_2 {

  public static final AnnotationRegistry2 INSTANCE = new AnnotationRegistry2();

  // Registers field tags 1 and 2, each with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // If this cast fails the caller sees ClassCastException; if it succeeds, throw null raises
      // NullPointerException.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
