/*
 * Creates four ProtobufImpl descriptors for the Annotation type once, at class initialization, and
 * exposes a shared BinderInterface instance whose bind follows the same cast rules as the other
 * binders.
 */
package app.annotation;

import app.binder.BinderInterface;
import app.binder.BinderTarget;

import com.mapbox.maps.mapbox_maps.annotation.c;

public final class PointAnnotationBinder implements BinderInterface {
  public static final PointAnnotationBinder INSTANCE = new PointAnnotationBinder();

  static {
    // First arguments run from 1 to 4, one per line, each with DEFAULT integer encoding and passed
    // through c.l and then c.w.
    c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
  }

  @Override
  public final void bind(Object object, Object target) {
    // Only a null value passes the cast to the encoded type.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
