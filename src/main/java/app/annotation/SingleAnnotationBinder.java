/*
 * Creates a single ProtobufImpl descriptor for Annotation, with first argument 1 and DEFAULT
 * encoding, at class initialization, and exposes one shared binder.
 */
package app.annotation;

import app.binder.BinderInterface;
import app.binder.BinderTarget;

import com.mapbox.maps.mapbox_maps.annotation.c;

public final class SingleAnnotationBinder implements BinderInterface {
  public static final SingleAnnotationBinder INSTANCE = new SingleAnnotationBinder();

  static {
    c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
  }

  @Override
  public final void bind(Object object, Object target) {
    // Only a null value passes the cast to the encoded type.
    if (object == null) {
      // A target that is not a BinderTarget fails this cast with ClassCastException.
      BinderTarget binderTarget = (BinderTarget) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
