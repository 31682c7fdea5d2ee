/*
 * Holds one log entry: a message string, a LogCategory, a LogLevel and a Long logDateTime, plus
 * any unrecognized wire fields. ProtoLogMessageAdapter reads and writes it, treating "",
 * TRANSPORT, DEBUG and 0 as defaults that are not written. Equality requires every field and the
 * unknown bytes to match, and the hash combines them in the same order.
 */
package app.proto.messages

import okio.ByteString as MessageValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

class ProtoLogMessage(
  val message: String,
  val logCategory: LogCategory,
  val logLevel: LogLevel,
  val logDateTime: Long,
  unknownFields: MessageValue = MessageValue.EMPTY
) : Message<ProtoLogMessage, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoLogMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    if (logCategory != other.logCategory) return false
    if (logLevel != other.logLevel) return false
    if (logDateTime != other.logDateTime) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once, then cached.
    var result = super.hashCode
    // 0 means the hash has not been computed yet, so a real hash of 0 is computed again on each
    // call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + message.hashCode()
      result = result * 37 + logCategory.hashCode()
      result = result * 37 + logLevel.hashCode()
      // Long.hashCode folds the high and low 32 bits together, so values that differ only in their
      // upper bits still change the hash.
      result = result * 37 + logDateTime.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // All four fields always appear, even at their default values, and only message passes through
    // sanitize.
    result += "message=${sanitize(message)}"
    result += "logCategory=$logCategory"
    result += "logLevel=$logLevel"
    result += "logDateTime=$logDateTime"
    return result.joinToString(prefix = "ProtoLogMessage{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoLogMessageAdapter = ProtoLogMessageAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = ProtoLogMessage::class,
      syntax = Syntax.PROTO_3,
      emptyValue = null
    )

    private const val serialVersionUID: Long = 0L
  }
}
