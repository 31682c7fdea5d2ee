/*
 * The firmware upgrade's settings as update calls carry them (ProtoTestConfirmAdapter): the
 * estimated swap time (count), whether app settings are erased (enabled), the pipeline depth
 * (size), the byte alignment (prefixWidth), the reassembly buffer size (limit) and the upgrade mode.
 * Every field defaults to its proto3 empty value.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class ProtoTestConfirm(
    val count: Long = 0L,
    val enabled: Boolean = false,
    val size: Long = 0L,
    val prefixWidth: LengthPrefixWidth = LengthPrefixWidth.DISABLED,
    val limit: Long = 0L,
    val mode: TestConfirmMode = TestConfirmMode.TEST_ONLY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoTestConfirm, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

    override fun equals(other: Any?) = other === this || other is ProtoTestConfirm && unknownFields == other.unknownFields &&
        count == other.count && enabled == other.enabled && size == other.size && prefixWidth == other.prefixWidth &&
        limit == other.limit && mode == other.mode

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = listOf(unknownFields, count, enabled, size, prefixWidth, limit, mode).fold(0) { hash, field -> hash * 37 + field.hashCode() }
            super.hashCode = result
        }
        return result
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoTestConfirmAdapter =
            ProtoTestConfirmAdapter(FieldEncoding.LENGTH_DELIMITED, ProtoTestConfirm::class, Syntax.PROTO_3, null)
    }
}
