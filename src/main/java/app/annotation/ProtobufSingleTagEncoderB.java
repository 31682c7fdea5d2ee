/*
 * Singleton BinderInterface whose static block builds a single ProtobufImpl, tag 1 with
 * IntEncoding.DEFAULT, and runs it through c.l then c.w; encode writes nothing.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufSingleTagEncoderB implements BinderInterface {
   public static final ProtobufSingleTagEncoderB INSTANCE = new ProtobufSingleTagEncoderB();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // The cast runs first, so a null value with a wrong target type throws
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
