/*
 * Singleton BinderInterface that builds six field descriptors when the class initializes; every
 * encode call ends in an exception.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class SixFieldEncoder implements BinderInterface {

  public static final SixFieldEncoder INSTANCE = new SixFieldEncoder();

  // Builds the descriptors for field tags 1 to 6.
  static {
    // Every tag uses NumberEncoding.DEFAULT, and the returned values are dropped.
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(2, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(3, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(4, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(5, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(6, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // For a null object, a binderObject that is not a BinderTarget throws ClassCastException;
    // otherwise throw null raises NullPointerException.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
