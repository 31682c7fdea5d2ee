/*
 * Serialises ProtoProgressUpdateStreamArg, which pairs a uuid string on tag 1 and a done flag on
 * tag 2 with an optional nested ProtoUpdateInfo on tag 3 and an optional ProtoProgressUpdate on
 * tag 4. Each nested message is handed to its own type's ADAPTER. When writing, that adapter's
 * encodedSize supplies the length prefix before its body. A null nested field is absent on the
 * wire, and decode leaves it null when its tag never appears.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoProgressUpdateStreamArgAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProtoProgressUpdateStreamArg?,
) : ProtoAdapter<ProtoProgressUpdateStreamArg>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {
    override fun decode(reader: ProtoReader): ProtoProgressUpdateStreamArg {
        var uuid = ""
        var done = false
        var error: ProtoUpdateInfo? = null
        var progressUpdate: ProtoProgressUpdate? = null
        val token = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> uuid = ProtoAdapter.STRING.decode(reader)
                2 -> done = ProtoAdapter.BOOL.decode(reader)
                // A second occurrence of tag 3 or 4 replaces the earlier nested message instead of
                // merging into it.
                3 -> error = ProtoUpdateInfo.ADAPTER.decode(reader)
                4 -> progressUpdate = ProtoProgressUpdate.ADAPTER.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return ProtoProgressUpdateStreamArg(
            uuid = uuid,
            done = done,
            error = error,
            progressUpdate = progressUpdate,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoProgressUpdateStreamArg) {
        if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
        if (value.done) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
        // error and progressUpdate are written independently, and nothing here stops both being
        // present at once.
        if (value.error != null) ProtoUpdateInfo.ADAPTER.encodeWithTag(writer, 3, value.error)
        if (value.progressUpdate != null) ProtoProgressUpdate.ADAPTER.encodeWithTag(
            writer,
            4,
            value.progressUpdate
        )
        writer.writeBytes(value.unknownFields)
    }

    /**
     * The last tag goes in first so that, after ReverseProtoWriter prepends, tag 1 leads and the
     * unknown bytes come last.
     */
    override fun encode(writer: ReverseProtoWriter, value: ProtoProgressUpdateStreamArg) {
        writer.writeBytes(value.unknownFields)
        if (value.progressUpdate != null) ProtoProgressUpdate.ADAPTER.encodeWithTag(
            writer,
            4,
            value.progressUpdate
        )
        if (value.error != null) ProtoUpdateInfo.ADAPTER.encodeWithTag(
            writer,
            3,
            value.error
        )
        if (value.done) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
        if (value.uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
    }

    /**
     * Example: uuid "ab", done true and no nested messages gives 1+1+2 for the string plus 2 for
     * the bool, so 6. A progressUpdate holding only imageSize 1024 adds a tag byte, a length byte
     * and its 3-byte body, making 11.
     */
    override fun encodedSize(value: ProtoProgressUpdateStreamArg): Int {
        var size = value.unknownFields.size
        if (value.uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uuid)
        if (value.done) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.done)
        if (value.error != null) size += ProtoUpdateInfo.ADAPTER.encodedSizeWithTag(3, value.error)
        if (value.progressUpdate != null) size += ProtoProgressUpdate.ADAPTER.encodedSizeWithTag(
            4,
            value.progressUpdate
        )
        return size
    }

    override fun redact(value: ProtoProgressUpdateStreamArg): ProtoProgressUpdateStreamArg = throw UnsupportedOperationException("no redacted fields")
}
