/*
 * Singleton BinderInterface that at class load builds ProtobufImpl tags 1 and 2 with
 * IntEncoding.DEFAULT and runs each through c.l then c.w; encode writes nothing.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufTagPairEncoder implements BinderInterface {
   public static final ProtobufTagPairEncoder INSTANCE = new ProtobufTagPairEncoder();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // The cast precedes the throw, so a null value with a wrong target type gives
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
