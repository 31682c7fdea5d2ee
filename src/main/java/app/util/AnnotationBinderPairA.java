/*
 * Singleton binder that hands c two ListMetadata annotations when its class loads.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderPairA implements BinderInterface {
  public final static AnnotationBinderPairA INSTANCE = new AnnotationBinderPairA();

  static {
    // Uses indices 1 and 2, both with EncodingMode.DEFAULT, and passes each c.j result to c.w.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));
  }

  /**
   * bind always throws: NullPointerException for a null source, ClassCastException otherwise.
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
