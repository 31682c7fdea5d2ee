/*
 * Singleton BinderInterface whose static block builds ProtobufImpl tags 1 to 3, all
 * IntEncoding.DEFAULT, and runs each through c.l then c.w; encode writes nothing to the target.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufThreeTagEncoderA implements BinderInterface {
   public static final ProtobufThreeTagEncoderA INSTANCE = new ProtobufThreeTagEncoderA();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // Since the cast comes first, a null value with a wrong target type throws
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
