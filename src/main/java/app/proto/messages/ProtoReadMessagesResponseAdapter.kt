/*
 * Decodes and encodes ProtoReadMessagesResponse. decode reads tagged fields into a uuid and a list
 * of ProtoLogMessage entries, the two encodes write them, and encodedSize returns the encoded size.
 * Tag 2 may repeat, and each occurrence appends one decoded ProtoLogMessage. The two encodes emit
 * the same fields in opposite order, and encodedSize must count exactly what they write, so any new field has to be added to
 * all four methods.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoReadMessagesResponseAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, default: ProtoReadMessagesResponse?) : ProtoAdapter<ProtoReadMessagesResponse>(fieldEncoding, type, null, syntax, default) {
    override fun decode(reader: ProtoReader): ProtoReadMessagesResponse {
        // Starts at the proto3 default, so a message without tag 1 yields an empty uuid.
        var uuid: Any = ""
        val protoLogMessage = mutableListOf<ProtoLogMessage>()
        val `$token` = reader.beginMessage()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.nextTag()
            when (`$tag`) {
                -1 -> break
                1 -> uuid = ProtoAdapter.STRING.decode(reader)
                2 -> protoLogMessage += ProtoLogMessage.ADAPTER.decode(reader) as ProtoLogMessage
                else -> reader.readUnknownField(`$tag`)
            }
        }
        val `$unknownFields` = reader.endMessageAndGetUnknownFields(`$token`)
        return ProtoReadMessagesResponse(
            uuid = uuid as String,
            protoLogMessage = protoLogMessage,
            unknownFields = `$unknownFields`
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoReadMessagesResponse) {
        // An empty uuid is the default and is not written, and encodedSize skips it the same way.
        if(value.uuid != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
        }
        ProtoLogMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.protoLogMessage)
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: ProtoReadMessagesResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoLogMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.protoLogMessage)
        if(value.uuid != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
        }
    }

    override fun encodedSize(value: ProtoReadMessagesResponse): Int {
        var size = value.unknownFields.size
        if (value.uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uuid)
        size += ProtoLogMessage.ADAPTER.asRepeated().encodedSizeWithTag(2, value.protoLogMessage)
        return size
    }

    override fun redact(value: ProtoReadMessagesResponse): ProtoReadMessagesResponse = throw UnsupportedOperationException("no redacted fields")
}
