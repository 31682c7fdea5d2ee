/*
 * Exposes one shared d_2 object whose static block, run once at class load after INSTANCE is
 * assigned, feeds Annotation.class with tags 1, 2, 3 and 4 through c.k and then c.w.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry6 implements d_2 {

  public static final AnnotationRegistry6 INSTANCE = new AnnotationRegistry6();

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
      // throw null raises NullPointerException, but only if this cast to e succeeds first.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
