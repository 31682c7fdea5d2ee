/*
 * Exposes one shared d_2 object whose class initializer passes Annotation.class with an
 * AnnotationBinding for each tag from 1 through 11 to c.k, then hands each result to c.w. Java
 * assigns INSTANCE first and runs the static block after it, both once per class load. A caller
 * outside the class that reads INSTANCE therefore triggers all eleven call pairs before it gets
 * the object.
 */
package app.util2;

import com.mapbox.maps.mapbox_maps.annotation.c;
import w6.d_2;
import w6.e;

public final class AnnotationRegistry11 implements d_2 {

  public static final AnnotationRegistry11 INSTANCE = new AnnotationRegistry11();

  // Registers field tags 1 to 11, each with the default encoding.
  static {
    c.w(c.k(Annotation.class, new AnnotationBinding(1, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(2, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(3, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(4, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(5, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(6, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(7, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(8, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(9, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(10, AnnotationDefault.DEFAULT)));
    c.w(c.k(Annotation.class, new AnnotationBinding(11, AnnotationDefault.DEFAULT)));
  }

  // Always throws: a null value after the context cast, any other value as the wrong type.
  @Override
  public final void a(Object value, Object target) {
    if (value == null) {
      // A second argument that is not an e fails here with ClassCastException; otherwise throw
      // null raises NullPointerException.
      e context = (e) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
