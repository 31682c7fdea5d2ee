/*
 * Converts ProtoProgressUpdate values to and from protobuf wire bytes. bytesSent and imageSize
 * travel as unsigned 64-bit varints on tags 1 and 2, and timestamp travels as a fixed 8-byte
 * double on tag 3. Both encoders skip any field still at its proto3 zero default. encodedSize must
 * match their output byte for byte, because a length-delimited parent writes that size as the
 * prefix before the body.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoProgressUpdateAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProtoProgressUpdate?,
) : ProtoAdapter<ProtoProgressUpdate>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {
    /**
     * Fields missing from the input keep their zero defaults, so an empty body decodes to 0, 0 and
     * 0.0. A tag that appears twice keeps its last value.
     */
    override fun decode(reader: ProtoReader): ProtoProgressUpdate {
        var bytesSent = 0L
        var imageSize = 0L
        var timestamp = 0.0
        val token = reader.beginMessage()
        while (true) {
            // nextTag returns -1 at the end of this message. Unmatched tags are stored by
            // readUnknownField and returned again by endMessageAndGetUnknownFields.
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> bytesSent = ProtoAdapter.UINT64.decode(reader)
                2 -> imageSize = ProtoAdapter.UINT64.decode(reader)
                3 -> timestamp = ProtoAdapter.DOUBLE.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return ProtoProgressUpdate(
            bytesSent = bytesSent,
            imageSize = imageSize,
            timestamp = timestamp,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoProgressUpdate) {
        if (value.bytesSent != 0L) ProtoAdapter.UINT64.encodeWithTag(
            writer,
            1,
            value.bytesSent
        )
        if (value.imageSize != 0L) ProtoAdapter.UINT64.encodeWithTag(
            writer,
            2,
            value.imageSize
        )
        // Calling equals on the Double, unlike ==, treats -0.0 as different from 0.0, so a
        // negative zero is still written.
        if (!value.timestamp.equals(0.0)) ProtoAdapter.DOUBLE.encodeWithTag(
            writer,
            3,
            value.timestamp
        )
        writer.writeBytes(value.unknownFields)
    }

    /**
     * ReverseProtoWriter fills its buffer from the back. Writing unknown fields first and tags in
     * descending order therefore gives the same byte order as the forward encoder.
     */
    override fun encode(writer: ReverseProtoWriter, value: ProtoProgressUpdate) {
        writer.writeBytes(value.unknownFields)
        if (!value.timestamp.equals(0.0)) ProtoAdapter.DOUBLE.encodeWithTag(
            writer,
            3,
            value.timestamp
        )
        if (value.imageSize != 0L) ProtoAdapter.UINT64.encodeWithTag(
            writer,
            2,
            value.imageSize
        )
        if (value.bytesSent != 0L) ProtoAdapter.UINT64.encodeWithTag(
            writer,
            1,
            value.bytesSent
        )
    }

    /**
     * Example: bytesSent 0, imageSize 1024, timestamp 0.0 and no unknown fields gives one tag byte
     * plus a two-byte varint, so 3. A nonzero timestamp adds 9 more.
     */
    override fun encodedSize(value: ProtoProgressUpdate): Int {
        var size = value.unknownFields.size
        if (value.bytesSent != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(
            1,
            value.bytesSent
        )
        if (value.imageSize != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(
            2,
            value.imageSize
        )
        if (!value.timestamp.equals(0.0)) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(
            3,
            value.timestamp
        )
        return size
    }

    override fun redact(value: ProtoProgressUpdate): ProtoProgressUpdate = throw UnsupportedOperationException("no redacted fields")
}
