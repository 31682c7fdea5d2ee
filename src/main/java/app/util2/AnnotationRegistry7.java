/*
 * Exposes one shared d_2 object; its static block calls c.k on Annotation.class with an
 * AnnotationBinding for tag 1, then tag 2, wrapping each result in c.w.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry7 implements d_2 {

  public static final AnnotationRegistry7 INSTANCE = new AnnotationRegistry7();

  // Registers field tags 1 and 2, each with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // A second argument of another type stops here with ClassCastException.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
