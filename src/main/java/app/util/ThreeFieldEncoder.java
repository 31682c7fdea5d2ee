/*
 * Singleton BinderInterface that builds three field descriptors at class load and rejects every
 * encode call.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class ThreeFieldEncoder implements BinderInterface {

  public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

  // Builds the descriptors for field tags 1 to 3.
  static {
    // Tags 1 to 3 all use NumberEncoding.DEFAULT, and nothing is stored.
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(2, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(3, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // Null object: the cast is checked, then throw null raises NullPointerException; non-null
    // object: ClassCastException.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
