/*
 * Decodes and encodes ProtoFileChunkRequest, which has path (tag 1), offset (tag 2), chunk (tag 3)
 * and a nested ProtoTestConfirm (tag 4). decode loops over tags until the reader returns -1, the
 * two encodes write the fields in mirrored order, and encodedSize sums the same sizes. Fields that have a proto3 default
 * are skipped when they equal it, so an empty path, or a chunk equal to ByteString.EMPTY, is never
 * written.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

class ProtoFileChunkRequestAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, default: ProtoFileChunkRequest?) : ProtoAdapter<ProtoFileChunkRequest>(fieldEncoding, type, null, syntax, default) {
    override fun decode(reader: ProtoReader): ProtoFileChunkRequest {
        var path: Any = ""
        // offset and configuration start as null, so a missing tag leaves them null instead of
        // giving them a default.
        var offset: Any? = null
        var chunk: Any = ByteString.EMPTY
        var configuration: Any? = null
        val `$token` = reader.beginMessage()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.nextTag()
            // Any tag other than 1 to 4 is handed to reader.readUnknownField, and the loop continues.
            when (`$tag`) {
                -1 -> break
                1 -> path = ProtoAdapter.STRING.decode(reader)
                2 -> offset = ProtoAdapter.BYTES.decode(reader)
                3 -> chunk = ProtoAdapter.BYTES.decode(reader)
                4 -> configuration = ProtoTestConfirm.ADAPTER.decode(reader)
                else -> reader.readUnknownField(`$tag`)
            }
        }
        val `$unknownFields` = reader.endMessageAndGetUnknownFields(`$token`)
        return ProtoFileChunkRequest(
            path = path as String,
            offset = offset as ByteString?,
            chunk = chunk as ByteString,
            configuration = configuration as ProtoTestConfirm?,
            unknownFields = `$unknownFields`
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoFileChunkRequest) {
        if(value.path != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.path)
        }
        // offset is nullable and is passed to the adapter without a check, unlike path and chunk,
        // which are compared with their defaults first.
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.offset)
        if(value.chunk != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.chunk)
        }
        if(value.configuration != null) {
            ProtoTestConfirm.ADAPTER.encodeWithTag(writer, 4, value.configuration)
        }
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: ProtoFileChunkRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.configuration != null) {
            ProtoTestConfirm.ADAPTER.encodeWithTag(writer, 4, value.configuration)
        }
        if (value.chunk != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.chunk)
        }
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.offset)
        if(value.path != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.path)
        }
    }

    override fun encodedSize(value: ProtoFileChunkRequest): Int {
        var size = value.unknownFields.size
        if (value.path != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.path)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.offset)
        if (value.chunk != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.chunk)
        if (value.configuration != null) size += ProtoTestConfirm.ADAPTER.encodedSizeWithTag(4, value.configuration)
        return size
    }

    override fun redact(value: ProtoFileChunkRequest): ProtoFileChunkRequest = throw UnsupportedOperationException("no redacted fields")
}
