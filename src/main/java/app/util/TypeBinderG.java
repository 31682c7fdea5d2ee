/*
 * Binder singleton whose class load passes ListMetadata.class and one ListBase(1,
 * AnnotationMode.DEFAULT) through c.j and c.w. handle never completes normally.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderG implements BinderInterface {
  public static final TypeBinderG INSTANCE = new TypeBinderG();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // Runs before throw null, so a mismatched non-null context yields ClassCastException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
