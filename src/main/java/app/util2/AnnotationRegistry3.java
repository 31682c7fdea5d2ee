/*
 * Exposes one shared d_2 object; loading the class passes Annotation.class with AnnotationBindings
 * for tags 1, 2 and 3, in that order, through c.k and then c.w.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry3 implements d_2 {

  public static final AnnotationRegistry3 INSTANCE = new AnnotationRegistry3();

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
      // The cast runs before throw null, so a non-e second argument surfaces as ClassCastException
      // rather than NullPointerException.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
