/*
 * Exposes one shared d_2 object whose class initializer passes Annotation.class with a single
 * tag-1 AnnotationBinding to c.k and hands the result to c.w, once per class load.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry1 implements d_2 {

  public static final AnnotationRegistry1 INSTANCE = new AnnotationRegistry1();

  // Registers field tag 1 with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // A non-e second argument throws ClassCastException here.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
