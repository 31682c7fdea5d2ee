/*
 * Singleton binder whose class initializer passes fourteen ListMetadata annotations to c.
 */
package app.util;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class AnnotationBinderFourteen implements BinderInterface {
  public final static AnnotationBinderFourteen INSTANCE = new AnnotationBinderFourteen();

  static {
    // INSTANCE is created first because its initializer comes before this block. Indices 1 to 14
    // then run in ascending order, each with EncodingMode.DEFAULT, and each c.j result goes to
    // c.w. If any call throws, class initialization fails with ExceptionInInitializerError and the
    // class stays unusable.
    c.w(c.j(ListMetadata.class, new IndexedAnnotation(1, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(2, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(3, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(4, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(5, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(6, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(7, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(8, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(9, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(10, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(11, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(12, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(13, EncodingMode.DEFAULT)));

    c.w(c.j(ListMetadata.class, new IndexedAnnotation(14, EncodingMode.DEFAULT)));
  }

  /**
   * Never returns normally. With a null source it casts target to BinderTarget, which fails for
   * any other type, and then throws NullPointerException. A non-null source throws
   * ClassCastException.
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
