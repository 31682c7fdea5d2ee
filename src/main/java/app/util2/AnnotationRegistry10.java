/*
 * Exposes one shared d_2 object; loading the class calls c.k on Annotation.class for
 * AnnotationBindings 1, 2 and 3 in turn, gives each result to c.w, and does so only once.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry10 implements d_2 {

  public static final AnnotationRegistry10 INSTANCE = new AnnotationRegistry10();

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
      // Fails with ClassCastException unless the second argument is an e.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
