/*
 * Singleton BinderInterface whose static block builds ProtobufImpl annotations for tags 1, 2, 4, 5
 * and 6, skipping 3, all with IntEncoding.DEFAULT, and passes each through c.l then c.w; encode
 * never writes to the target.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class ProtobufFiveTagEncoder implements BinderInterface {
   public static final ProtobufFiveTagEncoder INSTANCE = new ProtobufFiveTagEncoder();
   static {
      c.w(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
      c.w(c.l(Annotation.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
   }

   // Always throws: NullPointerException for null, ClassCastException otherwise.
   @Override
   public final void encode(Object value, Object target) {
      if(value == null) {
         // The cast comes first, so a null value with a non-BinderTarget target throws
         // ClassCastException instead.
         BinderTarget binderTarget = (BinderTarget)target;
         throw null;
      }
      throw new ClassCastException();
   }
}
