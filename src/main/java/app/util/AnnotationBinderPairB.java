/*
 * Singleton binder that hands c two ListMetadata annotations while its class initializes.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderPairB implements BinderInterface {
  public final static AnnotationBinderPairB INSTANCE = new AnnotationBinderPairB();

  static {
    // Indices 1 and 2 with EncodingMode.DEFAULT. This runs once, after INSTANCE is assigned.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));
  }

  /**
   * Never completes normally: NullPointerException when source is null, ClassCastException
   * otherwise.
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
