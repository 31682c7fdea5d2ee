/*
 * Singleton BinderInterface that builds four field descriptors when the class loads and refuses to
 * encode anything.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class FourFieldEncoder implements BinderInterface {

  public static final FourFieldEncoder INSTANCE = new FourFieldEncoder();

  // Builds the descriptors for field tags 1 to 4.
  static {
    // All four tags use NumberEncoding.DEFAULT, and the results are discarded.
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(2, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(3, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(4, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // With a null object, throw null raises NullPointerException, unless the cast fails first; any
    // non-null object gets ClassCastException.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
