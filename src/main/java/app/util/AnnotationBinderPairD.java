/*
 * Singleton binder whose class initialization passes two ListMetadata annotations to c.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderPairD implements BinderInterface {
  public final static AnnotationBinderPairD INSTANCE = new AnnotationBinderPairD();

  static {
    // Indices 1 and 2 with EncodingMode.DEFAULT. This runs once, after INSTANCE exists.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));
  }

  /**
   * Never returns normally: NullPointerException for a null source, ClassCastException otherwise.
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
