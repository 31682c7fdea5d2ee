/*
 * Immutable proto3 message holding progress counters and a timestamp, plus any unknown-field
 * bytes. The shared companion ADAPTER is passed to the Message superclass and does all
 * serialisation, and equality and hashing cover every field including unknownFields.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * The constructor has no defaults, so callers must pass unknownFields as well, for example
 * ByteString.EMPTY.
 */
class ProtoProgressUpdate(
    val bytesSent: Long,
    val imageSize: Long,
    val timestamp: Double,
    unknownFields: ByteString,
) : Message<ProtoProgressUpdate, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

    override fun equals(other: Any?) = when {
        other === this -> true
        other !is ProtoProgressUpdate -> false
        unknownFields != other.unknownFields -> false
        bytesSent != other.bytesSent -> false
        imageSize != other.imageSize -> false
        timestamp != other.timestamp -> false
        else -> true
    }

    /**
     * The hash is cached in the superclass field, where 0 means not yet computed. A result that
     * happens to be 0 is therefore recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + bytesSent.hashCode()
            result = result * 37 + imageSize.hashCode()
            result = result * 37 + timestamp.hashCode()
            super.hashCode = result
        }
        return result
    }

    /**
     * unknownFields are left out of the text form.
     */
    override fun toString() = mutableListOf<String>().apply {
        add("bytesSent=$bytesSent")
        add("imageSize=$imageSize")
        add("timestamp=$timestamp")
    }.joinToString(
        prefix = "ProtoProgressUpdate{",
        separator = ", ",
        postfix = "}",
    )

    companion object {
        // @JvmField exposes ADAPTER as a static field. The adapter is built as length-delimited
        // proto3 with a null identity.
        @JvmField
        val ADAPTER: ProtoProgressUpdateAdapter = ProtoProgressUpdateAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            ProtoProgressUpdate::class,
            Syntax.PROTO_3,
            null,
        )

        private const val serialVersionUID: Long = 0L
    }
}
