/*
 * Runtime Annotation object carrying a field tag and an IntEncoding; equals compares both values,
 * hashCode combines them, and toString prints them in annotation form.
 */
package app.annotation;

public final class ProtobufImpl implements Annotation {
   public final IntEncoding intEncoding;
   public final int tag;

   public ProtobufImpl(int tag, IntEncoding intEncoding) {
      this.tag = tag;
      this.intEncoding = intEncoding;
   }

   @Override
   public final Class annotationType() {
      return Annotation.class;
   }

   @Override
   public final boolean equals(Object object) {
      return this == object ? true : object instanceof ProtobufImpl && this.tag == ((ProtobufImpl) object).tag && this.intEncoding.equals(((ProtobufImpl) object).intEncoding);
   }

   @Override
   public final int hashCode() {
      // Each part is XORed with its own constant and the two are summed, e.g. tag 1 adds 1 ^
      // 0xDE0D66 = 0xDE0D67; int overflow just wraps.
      return (this.intEncoding.hashCode() ^ 0x79AD669E) + (this.tag ^ 0xDE0D66);
   }

   @Override
   public final String toString() {
      return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + this.intEncoding + ")";
   }
}
