/*
 * Singleton binder. On class load it runs c.j then c.w for ListMetadata.class with ListBase(1) and
 * ListBase(2) in default mode, and handle never returns.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderF implements BinderInterface {
  public static final TypeBinderF INSTANCE = new TypeBinderF();

  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // If context is non-null but not a BinderTarget, this cast throws ClassCastException
        // first.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
