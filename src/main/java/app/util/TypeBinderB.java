/*
 * Singleton binder with no state beyond INSTANCE. On class initialization it sends
 * ListMetadata.class with ListBase(1..5, AnnotationMode.DEFAULT) through c.j and then c.w, and its
 * handle always throws.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderB implements BinderInterface {
  public static final TypeBinderB INSTANCE = new TypeBinderB();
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
        // The cast runs before throw null, so a non-null context of another type ends in
        // ClassCastException instead.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
