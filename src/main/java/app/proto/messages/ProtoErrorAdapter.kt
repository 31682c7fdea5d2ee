/*
 * Reads and writes ProtoUpdateInfo, whose single string field, message, sits on tag 1. Any other
 * tag is kept as unknown-field bytes and written back after the known field.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoErrorAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProtoUpdateInfo?,
) : ProtoAdapter<ProtoUpdateInfo>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {
    /**
     * If tag 1 never appears, message stays empty. If it appears twice, the later string wins.
     */
    override fun decode(reader: ProtoReader): ProtoUpdateInfo {
        var message = ""
        val token = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> message = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return ProtoUpdateInfo(
            message = message,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoUpdateInfo) {
        // An empty message is the proto3 default and is left out, so a value with no text and no
        // unknown fields encodes to zero bytes.
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: ProtoUpdateInfo) {
        writer.writeBytes(value.unknownFields)
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
    }

    /**
     * Example: message "hi" takes one tag byte, one length byte and two UTF-8 bytes, so 4.
     */
    override fun encodedSize(value: ProtoUpdateInfo): Int {
        var size = value.unknownFields.size
        if (value.message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message)
        return size
    }

    override fun redact(value: ProtoUpdateInfo): ProtoUpdateInfo = throw UnsupportedOperationException("no redacted fields")
}
