/*
 * Singleton binder. Class initialization runs one c.w(c.j(ListMetadata.class, ListBase(1,
 * AnnotationMode.DEFAULT))) call, and handle never returns normally.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderK implements BinderInterface {
  public static final TypeBinderK INSTANCE = new TypeBinderK();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // Evaluated before throw null, so a non-BinderTarget context yields ClassCastException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
