/*
 * Singleton BinderInterface that builds a single field descriptor at class load and rejects every
 * encode call.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class OneFieldEncoderA implements BinderInterface {

  public static final OneFieldEncoderA INSTANCE = new OneFieldEncoderA();

  // Builds the descriptor for field tag 1.
  static {
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // Null object throws NullPointerException via throw null after the cast; non-null throws
    // ClassCastException.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
