/*
 * Singleton binder whose class loading passes one ListMetadata annotation to c.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderSingle implements BinderInterface {
  public final static AnnotationBinderSingle INSTANCE = new AnnotationBinderSingle();

  static {
    // Index 1 with EncodingMode.DEFAULT. This runs once, after INSTANCE exists.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));
  }

  /**
   * Throws for every input, and throws NullPointerException when source is null.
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
