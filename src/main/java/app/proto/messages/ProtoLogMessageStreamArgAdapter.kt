/*
 * Reads and writes ProtoLogMessageStreamArg using four fields: uuid (1), done (2), an optional
 * ProtoUpdateInfo error (3) and an optional ProtoLogMessage (4). Nested messages are decoded by
 * their own adapters, so a field-4 payload goes through ProtoLogMessageAdapter.decode. uuid, done
 * and error are written only when they differ from "", false and null, and field 4 is handed to
 * the nested adapter as it stands. encodedSize makes the same choices as encode, so the length it
 * reports fits the bytes written.
 */
package app.proto.messages

import com.squareup.wire.ProtoWriter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoLogMessageStreamArgAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: ProtoLogMessageStreamArg?
) : ProtoAdapter<ProtoLogMessageStreamArg>(fieldEncoding, type, null, syntax, emptyValue) {
  public override fun decode(reader: ProtoReader): ProtoLogMessageStreamArg {
    // These defaults are in place before reading, so an absent field decodes to "", false or null.
    var uuid = ""
    var done = false
    var error: ProtoUpdateInfo? = null
    var protoLogMessage: ProtoLogMessage? = null
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      // A -1 from nextTag marks the end of this message's bytes.
      if (tag == -1) break
      when (tag) {
        1 -> uuid = ProtoAdapter.STRING.decode(reader)
        2 -> done = ProtoAdapter.BOOL.decode(reader)
        3 -> error = ProtoUpdateInfo.ADAPTER.decode(reader)
        // A repeated tag 4 replaces the earlier payload rather than merging with it.
        4 -> protoLogMessage = ProtoLogMessage.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return ProtoLogMessageStreamArg(
      uuid = uuid,
      done = done,
      error = error,
      protoLogMessage = protoLogMessage,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, value: ProtoLogMessageStreamArg) {
    if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
    // done is written only when true, so a false value takes no bytes on the wire.
    if (value.done != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
    if (value.error != null) ProtoUpdateInfo.ADAPTER.encodeWithTag(writer, 3, value.error)
    ProtoLogMessage.ADAPTER.encodeWithTag(writer, 4, value.protoLogMessage)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, value: ProtoLogMessageStreamArg) {
    // The reverse writer takes the fields from last to first.
    writer.writeBytes(value.unknownFields)
    // Field 4 goes in first in reverse, so in the final bytes it lands after field 3.
    ProtoLogMessage.ADAPTER.encodeWithTag(writer, 4, value.protoLogMessage)
    if (value.error != null) ProtoUpdateInfo.ADAPTER.encodeWithTag(writer, 3, value.error)
    if (value.done != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
    if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
  }

  public override fun encodedSize(value: ProtoLogMessageStreamArg): Int {
    // The count begins with the unknown bytes, which encode writes after all the known fields.
    var size = value.unknownFields.size
    if (value.uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uuid)
    if (value.done != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.done)
    if (value.error != null) size += ProtoUpdateInfo.ADAPTER.encodedSizeWithTag(3, value.error)
    size += ProtoLogMessage.ADAPTER.encodedSizeWithTag(4, value.protoLogMessage)
    return size
  }

  override fun redact(value: ProtoLogMessageStreamArg): ProtoLogMessageStreamArg = throw UnsupportedOperationException("no redacted fields")
}
