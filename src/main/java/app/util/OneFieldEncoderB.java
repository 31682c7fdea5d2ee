/*
 * Singleton BinderInterface with one field descriptor built at class load; encode always throws.
 */
package app.util;

import binder.BinderInterface;
import binder.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class OneFieldEncoderB implements BinderInterface {

  public static final OneFieldEncoderB INSTANCE = new OneFieldEncoderB();

  // Builds the descriptor for field tag 1.
  static {
    c.w(c.j(ProtoTag.class, new ProtoTagValue(1, NumberEncoding.DEFAULT)));
  }

  // Encoding is not supported: every call throws.
  @Override
  public final void encode(Object object, Object binderObject) {
    // The cast can throw ClassCastException before throw null raises NullPointerException for a
    // null object.
    if (object == null) {
      BinderTarget binderTarget = (BinderTarget) binderObject;
      throw null;
    }
    throw new ClassCastException();
  }
}
