/*
 * Singleton BinderInterface whose static block builds ProtobufImpl tags 1, 2, 3 and 4 with
 * IntEncoding.DEFAULT and runs each through c.l then c.w; encode never writes to the target.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufFourTagEncoderC implements BinderInterface {
   public static final ProtobufFourTagEncoderC INSTANCE = new ProtobufFourTagEncoderC();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // With the cast first, a null value and a non-BinderTarget target end in
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
