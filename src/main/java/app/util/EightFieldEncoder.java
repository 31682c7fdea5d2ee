/*
 * Singleton BinderInterface whose class initialization builds eight field descriptors and whose
 * encode rejects every input.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class EightFieldEncoder implements BinderInterface {

  /**
   * Static initializers run in textual order, so this instance exists before the descriptor block
   * below runs.
   */
  public static final EightFieldEncoder INSTANCE = new EightFieldEncoder();

  // Builds the descriptors for field tags 1 to 8.
  static {
    // Each descriptor pairs its tag with NumberEncoding.DEFAULT; the results are not kept.
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(2, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(3, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(4, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(5, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(6, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(7, NumberEncoding.DEFAULT)));
    c.w(c.j(ProtoTag.class, new ProtoTagValue(8, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // A null object first casts binderObject, which throws ClassCastException for a
    // non-BinderTarget, then throw null raises NullPointerException.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
