/*
 * Singleton binder. On class load it feeds ListMetadata.class with ListBase(1..4,
 * AnnotationMode.DEFAULT), one at a time in ascending order, through c.j and then c.w. handle
 * always throws.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderL implements BinderInterface {
  public static final TypeBinderL INSTANCE = new TypeBinderL();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(3,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(4,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // If context is non-null and not a BinderTarget, ClassCastException is thrown here rather
        // than NullPointerException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
