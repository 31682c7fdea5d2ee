/*
 * Exposes one shared d_2 object; loading the class runs c.k on Annotation.class with
 * AnnotationBindings for tags 1 to 4, in ascending order, and passes each result to c.w.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry4 implements d_2 {

  public static final AnnotationRegistry4 INSTANCE = new AnnotationRegistry4();

  // Registers field tags 1 to 4, each with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(4, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // The cast runs first, so a wrong second argument throws ClassCastException, while a
      // matching one ends in NullPointerException from throw null.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
