/*
 * Singleton binder whose class initializer passes four ListMetadata annotations to c.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderQuadA implements BinderInterface {
  public final static AnnotationBinderQuadA INSTANCE = new AnnotationBinderQuadA();

  static {
    // Indices 1 to 4 run in order, all with EncodingMode.DEFAULT, once after INSTANCE is set. c.w
    // receives each c.j result.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(3, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(4, EncodingMode.DEFAULT)));
  }

  /**
   * Throws in every case: NullPointerException for a null source, ClassCastException otherwise.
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
