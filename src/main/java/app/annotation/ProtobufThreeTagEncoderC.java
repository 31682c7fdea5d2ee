/*
 * Singleton BinderInterface whose static block builds ProtobufImpl tags 1 to 3 with
 * IntEncoding.DEFAULT and passes each through c.l then c.w; encode writes nothing to the target.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufThreeTagEncoderC implements BinderInterface {
   public static final ProtobufThreeTagEncoderC INSTANCE = new ProtobufThreeTagEncoderC();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // Because the cast precedes the throw, a null value with a non-BinderTarget target gives
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
