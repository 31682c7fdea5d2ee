/*
 * Stateless BinderInterface singleton. Loading the class passes ListMetadata.class and ListBase
 * values 1 to 4 (AnnotationMode.DEFAULT) through c.j, then c.w, and handle never returns normally.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderA implements BinderInterface {
  public static final TypeBinderA INSTANCE = new TypeBinderA();
  static {
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(3,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(4,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // If context is non-null and not a BinderTarget, this cast throws ClassCastException
        // before the NullPointerException below.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
