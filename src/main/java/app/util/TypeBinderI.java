/*
 * Singleton binder. Initializing the class runs c.j then c.w on ListMetadata.class with ListBase
 * 1, 2 and 3 in AnnotationMode.DEFAULT, and handle never completes normally.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderI implements BinderInterface {
  public static final TypeBinderI INSTANCE = new TypeBinderI();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(3,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // The cast precedes throw null, so a non-null context that is not a BinderTarget gives
        // ClassCastException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
