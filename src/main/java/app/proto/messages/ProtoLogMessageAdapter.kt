/*
 * Converts ProtoLogMessage to and from the wire format using four fields: message (1, string),
 * logCategory (2, enum), logLevel (3, enum) and logDateTime (4, int64). Decoding starts from the
 * proto3 defaults and overwrites a field each time its tag arrives, so a field repeated on the
 * wire keeps its last value. both encodes and encodedSize leave out every field that
 * equals its default. Because they share those rules, the size reported matches the bytes written.
 */
package app.proto.messages

import com.squareup.wire.ProtoWriter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import kotlin.reflect.KClass

class ProtoLogMessageAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: ProtoLogMessage?
) : ProtoAdapter<ProtoLogMessage>(fieldEncoding, type, null, syntax, emptyValue) {
  public override fun decode(reader: ProtoReader): ProtoLogMessage {
    // These starting values must match the defaults that encode leaves out, or a round trip would
    // change any field that was at its default.
    var message = ""
    var logCategory: LogCategory = LogCategory.TRANSPORT
    var logLevel: LogLevel = LogLevel.DEBUG
    var logDateTime = 0L
    // The token from beginMessage must be handed back to endMessageAndGetUnknownFields, which then returns the fields
    // gathered as unknown.
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      // nextTag returns -1 once this message's bytes are used up.
      if (tag == -1) break
      // If an enum adapter throws EnumConstantNotFoundException, for example for a logLevel of 9,
      // which no LogLevel constant has, the 9 is recorded as a varint under tag 3 and logLevel
      // stays DEBUG.
      try {
        // Tags other than 1 to 4 go to reader.readUnknownField.
        when (tag) {
          1 -> message = ProtoAdapter.STRING.decode(reader)
          2 -> logCategory = LogCategory.ADAPTER.decode(reader)
          3 -> logLevel = LogLevel.ADAPTER.decode(reader)
          4 -> logDateTime = ProtoAdapter.INT64.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      } catch (e: EnumConstantNotFoundException) {
        // An enum number with no known constant is kept as an unknown varint field.
        reader.addUnknownField(
          tag = tag,
          fieldEncoding = FieldEncoding.VARINT,
          value = e.value.toLong()
        )
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return ProtoLogMessage(
      message = message,
      logCategory = logCategory,
      logLevel = logLevel,
      logDateTime = logDateTime,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, value: ProtoLogMessage) {
    // Example: a message with only logLevel ERROR set writes just field 3 and then the unknown
    // bytes.
    if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
    if (value.logCategory != LogCategory.TRANSPORT) LogCategory.ADAPTER.encodeWithTag(writer, 2,
        value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.encodeWithTag(writer, 3,
        value.logLevel)
    if (value.logDateTime != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.logDateTime)
    // The unknown fields are appended after the known ones, so re-encoding a decoded message
    // carries them along.
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, value: ProtoLogMessage) {
    // The reverse writer takes the fields from last to first.
    writer.writeBytes(value.unknownFields)
    // The unknown fields were written first here, so they end up last in the output, in the same
    // order that encode produces.
    if (value.logDateTime != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4,
        value.logDateTime)
    if (value.logLevel != LogLevel.DEBUG) LogLevel.ADAPTER.encodeWithTag(writer, 3,
        value.logLevel)
    if (value.logCategory != LogCategory.TRANSPORT) LogCategory.ADAPTER.encodeWithTag(writer, 2,
        value.logCategory)
    if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
  }

  public override fun encodedSize(value: ProtoLogMessage): Int {
    // The total starts from the unknown byte count and adds only the fields encode would write,
    // which keeps it equal to the encoded length.
    var size = value.unknownFields.size
    if (value.message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message)
    if (value.logCategory != LogCategory.TRANSPORT) size +=
        LogCategory.ADAPTER.encodedSizeWithTag(2, value.logCategory)
    if (value.logLevel != LogLevel.DEBUG) size += LogLevel.ADAPTER.encodedSizeWithTag(3,
        value.logLevel)
    if (value.logDateTime != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.logDateTime)
    return size
  }

  override fun redact(value: ProtoLogMessage): ProtoLogMessage = throw UnsupportedOperationException("no redacted fields")
}
