/*
 * Singleton binder whose class load pushes ListMetadata.class with ListBase(1) and ListBase(2),
 * both AnnotationMode.DEFAULT, through c.j then c.w. handle always throws.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderE implements BinderInterface {
  public static final TypeBinderE INSTANCE = new TypeBinderE();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // A non-null context of another type throws ClassCastException here first.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
