/*
 * Singleton BinderInterface whose static block builds ProtobufImpl tags 1 and 2 with
 * IntEncoding.DEFAULT, passing each through c.l then c.w; encode writes nothing.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufTwoTagEncoder implements BinderInterface {
   public static final ProtobufTwoTagEncoder INSTANCE = new ProtobufTwoTagEncoder();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // Because this cast runs first, a null value with a non-BinderTarget target throws
         // ClassCastException.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
