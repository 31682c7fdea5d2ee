/*
 * Singleton binder whose class initializer gives c two ListMetadata annotations.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderPairC implements BinderInterface {
  public final static AnnotationBinderPairC INSTANCE = new AnnotationBinderPairC();

  static {
    // Indices 1 and 2, each with EncodingMode.DEFAULT, with each c.j result passed to c.w.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));
  }

  /**
   * Every call throws: NullPointerException for a null source, ClassCastException otherwise.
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
