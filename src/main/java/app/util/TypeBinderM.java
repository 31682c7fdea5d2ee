/*
 * Binder singleton with one class-load registration, ListMetadata.class and ListBase(1,
 * AnnotationMode.DEFAULT) via c.j then c.w. handle never completes normally.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderM implements BinderInterface {
  public static final TypeBinderM INSTANCE = new TypeBinderM();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // A non-null context of another type makes this cast throw ClassCastException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
