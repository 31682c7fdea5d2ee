/*
 * Singleton BinderInterface whose static block builds one ProtobufImpl, tag 1 with
 * IntEncoding.DEFAULT, and passes it through c.l then c.w; encode writes nothing.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufSingleTagEncoder implements BinderInterface {
   public static final ProtobufSingleTagEncoder INSTANCE = new ProtobufSingleTagEncoder();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // Cast happens first, so a null value with a non-BinderTarget target throws
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
