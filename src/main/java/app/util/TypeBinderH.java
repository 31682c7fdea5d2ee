/*
 * Singleton binder with a single registration at class load, ListMetadata.class with ListBase(1,
 * AnnotationMode.DEFAULT) via c.j and c.w. handle always throws.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderH implements BinderInterface {
  public static final TypeBinderH INSTANCE = new TypeBinderH();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // A non-null context of another type fails this cast with ClassCastException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
