/*
 * Singleton binder that gives c three ListMetadata annotations when the class loads.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderTripleC implements BinderInterface {
  public final static AnnotationBinderTripleC INSTANCE = new AnnotationBinderTripleC();

  static {
    // Indices 1, 2 and 3, each with EncodingMode.DEFAULT, with each c.j result handed to c.w.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(3, EncodingMode.DEFAULT)));
  }

  /**
   * Always throws: NullPointerException for a null source, ClassCastException otherwise.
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
