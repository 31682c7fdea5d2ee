/*
 * The error of an update event: its message (tag 1) and any unrecognized wire fields. Equality and
 * the cached hash cover both. Encoding and decoding go through the ADAPTER in the companion object.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class ProtoUpdateInfo(
  val message: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoUpdateInfo, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean =
    other === this || other is ProtoUpdateInfo && unknownFields == other.unknownFields && message == other.message

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode() * 37 + message.hashCode()
      super.hashCode = result
    }
    return result
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoErrorAdapter = ProtoErrorAdapter(FieldEncoding.LENGTH_DELIMITED, ProtoUpdateInfo::class, Syntax.PROTO_3, null)
  }
}
