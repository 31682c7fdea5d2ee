/*
 * Singleton binder whose class initializer passes three ListMetadata annotations to c.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderTripleB implements BinderInterface {
  public final static AnnotationBinderTripleB INSTANCE = new AnnotationBinderTripleB();

  static {
    // Runs once, after INSTANCE is set, for indices 1 to 3, all with EncodingMode.DEFAULT.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(3, EncodingMode.DEFAULT)));
  }

  /**
   * A null source throws NullPointerException, and every other source throws ClassCastException.
   */
  @Override
  public final void bind(Object source, Object target) {
    if (source == null) {
      BinderTarget binderTarget = (BinderTarget) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
