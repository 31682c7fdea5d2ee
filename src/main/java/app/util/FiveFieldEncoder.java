/*
 * Singleton BinderInterface that builds five field descriptors at class load; its encode never
 * completes normally.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class FiveFieldEncoder implements BinderInterface {

  /**
   * Created before the static block runs, because static initializers execute in source order.
   */
  public static final FiveFieldEncoder INSTANCE = new FiveFieldEncoder();

  // Builds the descriptors for field tags 1 to 5.
  static {
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(2, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(3, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(4, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(5, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // A null object yields NullPointerException from throw null, or ClassCastException if
    // binderObject is not a BinderTarget.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
