/*
 * Holds a uuid, a done flag, an optional ProtoUpdateInfo error and an optional ProtoLogMessage,
 * plus unrecognized wire fields. Only uuid lacks a default, so ProtoLogMessageStreamArg(uuid) on
 * its own is a valid call. The companion ADAPTER handles the wire format, and equality and hashing
 * cover every field, including the unknown bytes.
 */
package app.proto.messages

import okio.ByteString as MessageValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

class ProtoLogMessageStreamArg(
  val uuid: String,
  val done: Boolean = false,
  val error: ProtoUpdateInfo? = null,
  val protoLogMessage: ProtoLogMessage? = null,
  unknownFields: MessageValue = MessageValue.EMPTY
) : Message<ProtoLogMessageStreamArg, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoLogMessageStreamArg) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (done != other.done) return false
    if (error != other.error) return false
    // This uses ProtoLogMessage's own equals, so the nested message's unknown fields take part in
    // the comparison too.
    if (protoLogMessage != other.protoLogMessage) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once, then cached.
    var result = super.hashCode
    // Zero serves as the "not yet computed" marker, so a hash that truly equals 0 is recomputed on
    // each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + uuid.hashCode()
      result = result * 37 + done.hashCode()
      result = result * 37 + (error?.hashCode() ?: 0)
      // A null nested message contributes 0 after the multiply by 37. Example: with both nested
      // messages null, the last two steps only multiply the running value by 37 twice.
      result = result * 37 + (protoLogMessage?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // uuid and done are always printed, while error and protoLogMessage appear only when set,
    // using their own toString.
    result += "uuid=${sanitize(uuid)}"
    result += "done=$done"
    if (error != null) result += "error=$error"
    if (protoLogMessage != null) result += "protoLogMessage=$protoLogMessage"
    return result.joinToString(prefix = "ProtoLogMessageStreamArg{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoLogMessageStreamArgAdapter = ProtoLogMessageStreamArgAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = ProtoLogMessageStreamArg::class,
      syntax = Syntax.PROTO_3,
      emptyValue = null
    )

    private const val serialVersionUID: Long = 0L
  }
}
