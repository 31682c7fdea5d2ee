/*
 * Binder singleton whose class load passes ListMetadata.class and ListBase(1,
 * AnnotationMode.DEFAULT) through c.j and c.w. handle always throws.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderJ implements BinderInterface {
  public static final TypeBinderJ INSTANCE = new TypeBinderJ();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // A wrongly typed non-null context makes this cast throw ClassCastException first.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
