/*
 * Converts ProtoTestConfirm messages to and from wire bytes. count and size are signed INT64 on
 * tags 1 and 3, enabled is a bool on tag 2, prefixWidth and mode are enums on tags 4 and 6, and
 * limit is UINT64 on tag 5. decode fills locals that start at the proto3 defaults and builds the
 * message once the reader reaches the end of the body. Both encoders and encodedSize skip the same
 * defaults, including DISABLED and TEST_ONLY for the enums, so the computed size always matches
 * the bytes written.
 */
package app.proto.messages

import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProtoTestConfirmAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProtoTestConfirm?,
) : ProtoAdapter<ProtoTestConfirm>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {
    override fun decode(reader: ProtoReader): ProtoTestConfirm {
        var count = 0L
        var enabled = false
        var size = 0L
        var prefixWidth = LengthPrefixWidth.DISABLED
        var limit = 0L
        var mode = TestConfirmMode.TEST_ONLY
        val token = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                // INT64 reads a negative count from its ten-byte varint. UINT64 on tag 5 returns
                // values above Long.MAX_VALUE as negative Longs.
                1 -> count = ProtoAdapter.INT64.decode(reader)
                2 -> enabled = ProtoAdapter.BOOL.decode(reader)
                3 -> size = ProtoAdapter.INT64.decode(reader)
                // An enum number with no matching constant makes the adapter throw. The raw number
                // is then recorded as a varint unknown field under the same tag, and prefixWidth
                // keeps its earlier value, which is DISABLED if none was read.
                4 -> try {
                    prefixWidth = LengthPrefixWidth.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                    // Unrecognised enum values are kept as unknown fields.
                    reader.addUnknownField(
                        tag = tag,
                        fieldEncoding = FieldEncoding.VARINT,
                        value = e.value.toLong()
                    )
                }
                5 -> limit = ProtoAdapter.UINT64.decode(reader)
                // Example: tag 6 carrying 7 matches no TestConfirmMode. mode stays TEST_ONLY, and
                // 7 is kept as unknown bytes that both encoders write back unchanged.
                6 -> try {
                    mode = TestConfirmMode.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                    reader.addUnknownField(
                        tag = tag,
                        fieldEncoding = FieldEncoding.VARINT,
                        value = e.value.toLong()
                    )
                }
                else -> reader.readUnknownField(tag)
            }
        }
        return ProtoTestConfirm(
            count = count,
            enabled = enabled,
            size = size,
            prefixWidth = prefixWidth,
            limit = limit,
            mode = mode,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }

    override fun encode(writer: ProtoWriter, value: ProtoTestConfirm) {
        // Example: count -1 costs one tag byte plus ten varint bytes, 11 in all, while count 1
        // costs 2.
        if (value.count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.count)
        // enabled is written only when true, as a tag byte followed by the single byte 1.
        if (value.enabled) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.enabled)
        if (value.size != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.size)
        if (value.prefixWidth != LengthPrefixWidth.DISABLED) LengthPrefixWidth.ADAPTER.encodeWithTag(
            writer,
            4,
            value.prefixWidth
        )
        if (value.limit != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.limit)
        if (value.mode != TestConfirmMode.TEST_ONLY) TestConfirmMode.ADAPTER.encodeWithTag(
            writer,
            6,
            value.mode
        )
        // Unknown fields, including unrecognised enum numbers, always follow the known tags.
        writer.writeBytes(value.unknownFields)
    }

    /**
     * This is the forward encoder's order reversed, because ReverseProtoWriter prepends. The
     * finished bytes list tags 1 to 6 and then the unknown fields.
     */
    override fun encode(writer: ReverseProtoWriter, value: ProtoTestConfirm) {
        writer.writeBytes(value.unknownFields)
        if (value.mode != TestConfirmMode.TEST_ONLY) TestConfirmMode.ADAPTER.encodeWithTag(
            writer,
            6,
            value.mode
        )
        if (value.limit != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.limit)
        if (value.prefixWidth != LengthPrefixWidth.DISABLED) LengthPrefixWidth.ADAPTER.encodeWithTag(
            writer,
            4,
            value.prefixWidth
        )
        if (value.size != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.size)
        if (value.enabled) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.enabled)
        if (value.count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.count)
    }

    /**
     * Adds the unknown-field bytes to each non-default field's tag plus payload length. It uses
     * the same skip conditions as both encoders, so a parent's length prefix agrees with the body.
     */
    override fun encodedSize(value: ProtoTestConfirm): Int {
        var size = value.unknownFields.size
        if (value.count != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.count)
        if (value.enabled) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.enabled)
        if (value.size != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.size)
        if (value.prefixWidth != LengthPrefixWidth.DISABLED) size += LengthPrefixWidth.ADAPTER.encodedSizeWithTag(
            4,
            value.prefixWidth
        )
        if (value.limit != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.limit)
        if (value.mode != TestConfirmMode.TEST_ONLY) size += TestConfirmMode.ADAPTER.encodedSizeWithTag(
            6,
            value.mode
        )
        return size
    }

    override fun redact(value: ProtoTestConfirm): ProtoTestConfirm = throw UnsupportedOperationException("no redacted fields")
}
