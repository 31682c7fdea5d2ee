/*
 * Decodes and encodes ProtoImage, which has an integer image (tag 1), an optional slot (tag 2), an
 * optional hash (tag 3) and data bytes (tag 4). decode collects tags until -1, the two encodes
 * write the same fields in mirrored order, and encodedSize adds up their sizes. An image of 0 and
 * empty data are left out as defaults. slot and hash are nullable and are passed to their adapters without a
 * check.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

@Suppress("UNCHECKED_CAST")
class ProtoDataChunkAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, default: ProtoImage?) :
    ProtoAdapter<ProtoImage>(fieldEncoding, type, null, syntax, default) {
    override fun decode(reader: ProtoReader): ProtoImage {
        var image: Any = 0
        var slot: Any? = null
        var hash: Any? = null
        var data: Any = ByteString.EMPTY
        val `$token` = reader.beginMessage()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.nextTag()
            when (`$tag`) {
                -1 -> break
                // The decoded value is converted through Number to Int so that the later cast to
                // Int holds. slot, on the next tag, is stored without that conversion and depends
                // on the cast to Int? in the constructor call.
                1 -> image = (ProtoAdapter.INT32.decode(reader) as Number).toInt()
                2 -> slot = ProtoAdapter.INT32.decode(reader)
                3 -> hash = ProtoAdapter.BYTES.decode(reader)
                4 -> data = ProtoAdapter.BYTES.decode(reader)
                else -> reader.readUnknownField(`$tag`)
            }
        }
        val `$unknownFields` = reader.endMessageAndGetUnknownFields(`$token`)
        return ProtoImage(
            image = image as Int,
            slot = slot as Int?,
            hash = hash as ByteString?,
            data_ = data as ByteString,
            unknownFields = `$unknownFields`
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoImage) {
        if(value.image != 0) {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.image)
        }
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.slot)
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.hash)
        if(value.data_ != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.data_)
        }
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: ProtoImage) {
        writer.writeBytes(value.unknownFields)
        if (value.data_ != ByteString.EMPTY) {
            ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.data_)
        }
        ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.hash)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.slot)
        if(value.image != 0) {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.image)
        }
    }

    override fun encodedSize(value: ProtoImage): Int {
        var size = value.unknownFields.size
        if (value.image != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.image)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.slot)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.hash)
        if (value.data_ != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.data_)
        return size
    }

    override fun redact(value: ProtoImage): ProtoImage = throw UnsupportedOperationException("no redacted fields")
}
