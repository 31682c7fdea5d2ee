/*
 * Singleton BinderInterface that at class load builds ProtobufImpl tags 1 through 4, each
 * IntEncoding.DEFAULT, and passes each through c.l then c.w; encode never writes to the target.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufFourTagEncoderB implements BinderInterface {
   public static final ProtobufFourTagEncoderB INSTANCE = new ProtobufFourTagEncoderB();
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
         // The cast comes before the throw, so a null value with a wrong target type throws
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
