/*
 * Holds a uuid, a done flag, an optional ProtoUpdateInfo error and an optional UpdateStateChanges,
 * together with any unrecognized wire fields. Equality and the cached hash cover all of these,
 * including the unknown fields. Two messages that differ only in unrecognized bytes are therefore
 * not equal. Encoding and decoding go through the ADAPTER in the companion object.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString as MessageValue

class UpdateStateChangesStreamArg(
  uuid: String,
  val done: Boolean = false,
  val error: ProtoUpdateInfo? = null,
  val updateStateChanges: UpdateStateChanges? = null,
  unknownFields: MessageValue = MessageValue.EMPTY
) : Message<UpdateStateChangesStreamArg, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  /**
   * uuid is a plain constructor parameter copied into a property, while the other fields are
   * declared val directly in the constructor.
   */
  val uuid: String = uuid

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateStateChangesStreamArg) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (done != other.done) return false
    if (error != other.error) return false
    if (updateStateChanges != other.updateStateChanges) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once, then cached.
    var result = super.hashCode
    // Zero doubles as the "not computed yet" marker, so a message whose hash really works out to 0
    // is recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 before adding the next field, so field order matters to the
      // result, and a null field adds 0.
      result = result * 37 + uuid.hashCode()
      result = result * 37 + done.hashCode()
      result = result * 37 + (error?.hashCode() ?: 0)
      result = result * 37 + (updateStateChanges?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only uuid passes through sanitize before printing, and error and
    // updateStateChanges appear only when they are non-null.
    result += "uuid=${sanitize(uuid)}"
    result += "done=$done"
    if (error != null) result += "error=$error"
    if (updateStateChanges != null) result += "updateStateChanges=$updateStateChanges"
    return result.joinToString(prefix = "ProtoUpdateStateChangesStreamArg{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoUpdateAdapter = ProtoUpdateAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = UpdateStateChangesStreamArg::class,
      syntax = Syntax.PROTO_3,
      defaultValue = null
    )

    private const val serialVersionUID: Long = 0L
  }
}
