/*
 * Encodes and decodes ProtoReadLogCallArguments, which holds a uuid string on tag 1 and a
 * clearLogs bool on tag 2. Defaults are skipped on output. Unknown tags are captured during decode
 * and written back after the known fields, so a value read and then re-encoded keeps fields this
 * adapter does not know.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoStreamFlagAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProtoReadLogCallArguments?,
) : ProtoAdapter<ProtoReadLogCallArguments>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {
    /**
     * Without tags 1 and 2 the result has an empty uuid and clearLogs false, and a repeated tag
     * keeps its last value.
     */
    override fun decode(reader: ProtoReader): ProtoReadLogCallArguments {
        var uuid = ""
        var clearLogs = false
        val token = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> uuid = ProtoAdapter.STRING.decode(reader)
                2 -> clearLogs = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return ProtoReadLogCallArguments(
            uuid = uuid,
            clearLogs = clearLogs,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoReadLogCallArguments) {
        // An all-default value with no unknown fields encodes to zero bytes, and decode turns
        // those back into an equal value.
        if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
        if (value.clearLogs) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.clearLogs)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * clearLogs goes in before uuid because ReverseProtoWriter prepends. The output then holds
     * uuid, clearLogs and the unknown bytes, in that order.
     */
    override fun encode(writer: ReverseProtoWriter, value: ProtoReadLogCallArguments) {
        writer.writeBytes(value.unknownFields)
        if (value.clearLogs) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.clearLogs)
        if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
    }

    /**
     * Example: a 36-character ASCII uuid with clearLogs true gives 1+1+36 for the string plus 2
     * for the bool, so 40.
     */
    override fun encodedSize(value: ProtoReadLogCallArguments): Int {
        var size = value.unknownFields.size
        if (value.uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uuid)
        if (value.clearLogs) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.clearLogs)
        return size
    }

    override fun redact(value: ProtoReadLogCallArguments): ProtoReadLogCallArguments = throw UnsupportedOperationException("no redacted fields")
}
