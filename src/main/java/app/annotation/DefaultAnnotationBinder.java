/*
 * Creates ten ProtobufImpl descriptors for the Annotation type once, when the class is first
 * initialized, and exposes one shared BinderInterface instance. Each descriptor uses the DEFAULT
 * integer encoding and a first argument from 1 to 10, and each result goes through c.l and then
 * c.w.
 */
package app.annotation;

import app.binder.BinderInterface;
import app.binder.BinderTarget;

import com.mapbox.maps.mapbox_maps.annotation.c;

public final class DefaultAnnotationBinder implements BinderInterface {
  /**
   * Reading this field initializes the class, which also runs the static block below, so the
   * descriptors exist before any bind call can happen.
   */
  public static final DefaultAnnotationBinder INSTANCE = new DefaultAnnotationBinder();

  static {
    // The first argument rises by one per line, from 1 here to 10 at the end, and every line
    // passes the pair to c.l and then hands that result to c.w.
    c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(7, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(8, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(9, IntEncoding.DEFAULT)));
    c.w(c.l(Annotation.class, new ProtobufImpl(10, IntEncoding.DEFAULT)));
  }

  @Override
  public final void bind(Object object, Object target) {
    // Only a null value passes the cast to the encoded type.
    if (object == null) {
      // The target is cast before anything else, so a target that is not a BinderTarget fails here
      // with ClassCastException.
      BinderTarget binderTarget = (BinderTarget) target;
      throw null;
    }
    throw new ClassCastException();
  }
}
