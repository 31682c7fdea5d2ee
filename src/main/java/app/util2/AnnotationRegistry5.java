/*
 * Exposes one shared d_2 object. Loading the class runs c.k on Annotation.class with an
 * AnnotationBinding for each tag from 1 through 5 and passes every result to c.w. That makes five
 * call pairs in ascending tag order, once per class load.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry5 implements d_2 {

  public static final AnnotationRegistry5 INSTANCE = new AnnotationRegistry5();

  // Registers field tags 1 to 5, each with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(4, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(5, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // A non-e second argument fails this cast with ClassCastException before throw null is
      // reached.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
