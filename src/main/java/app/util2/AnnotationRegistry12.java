/*
 * Exposes one shared d_2 object; loading the class passes Annotation.class with a tag-1
 * AnnotationBinding to c.k and the result to c.w, exactly once.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry12 implements d_2 {

  public static final AnnotationRegistry12 INSTANCE = new AnnotationRegistry12();

  // Registers field tag 1 with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // A non-e second argument throws ClassCastException at this cast.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
