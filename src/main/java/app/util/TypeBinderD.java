/*
 * Singleton binder. Class loading runs c.w(c.j(ListMetadata.class, ListBase(n,
 * AnnotationMode.DEFAULT))) for n from 1 to 5, and handle always throws instead of binding
 * anything.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderD implements BinderInterface {
  public static final TypeBinderD INSTANCE = new TypeBinderD();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(3,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(4,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(5,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // Evaluated before throw null, so a wrongly typed non-null context surfaces as
        // ClassCastException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
