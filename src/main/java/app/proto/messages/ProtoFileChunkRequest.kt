/*
 * The message that ProtoFileChunkRequestAdapter reads and writes: a path, optional offset bytes,
 * the chunk's bytes and an optional ProtoTestConfirm.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class ProtoFileChunkRequest(
    val path: String,
    val offset: ByteString?,
    val chunk: ByteString,
    val configuration: ProtoTestConfirm?,
    unknownFields: ByteString,
) : Message<ProtoFileChunkRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists for this message, so instances are made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

    /**
     * Equal only when the unknown fields and all four fields match. ByteString compares by
     * content.
     */
    override fun equals(other: Any?) = other === this || other is ProtoFileChunkRequest && unknownFields == other.unknownFields &&
        path == other.path && offset == other.offset && chunk == other.chunk && configuration == other.configuration

    override fun hashCode(): Int {
        // super.hashCode caches the hash, and 0 means not yet computed. A hash that really comes
        // out as 0 is therefore recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            // Folds from 0 with hash*37 + field, and a null field adds 0. For example, field
            // hashes 1 and 2 give (0*37+1)*37+2 = 39.
            result = listOf(unknownFields, path, offset, chunk, configuration).fold(0) { hash, field -> hash * 37 + field.hashCode() }
            super.hashCode = result
        }
        return result
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoFileChunkRequestAdapter =
            ProtoFileChunkRequestAdapter(FieldEncoding.LENGTH_DELIMITED, ProtoFileChunkRequest::class, Syntax.PROTO_3, null)
    }
}
