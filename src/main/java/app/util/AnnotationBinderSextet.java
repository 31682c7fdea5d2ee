/*
 * Singleton binder whose class initializer passes six ListMetadata annotations to c.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderSextet implements BinderInterface {
  public final static AnnotationBinderSextet INSTANCE = new AnnotationBinderSextet();

  static {
    // Indices 1 to 6 run in ascending order, each with EncodingMode.DEFAULT, and each c.j result
    // is handed to c.w. This runs once, after INSTANCE is assigned, and a throw here leaves the
    // class uninitialized.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(3, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(4, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(5, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(6, EncodingMode.DEFAULT)));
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
