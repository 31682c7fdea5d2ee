/*
 * Immutable proto3 message that pairs a uuid with a done flag and optional error or progress
 * payloads. Its defaults let callers pass only the uuid. Equality, hashing and the text form
 * recurse into the nested messages, and the companion ADAPTER given to Message does all
 * serialisation.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * uuid has no default. Every other parameter defaults to the proto3 empty value, with
 * ByteString.EMPTY for unknownFields.
 */
class ProtoProgressUpdateStreamArg(
    val uuid: String,
    val done: Boolean = false,
    val error: ProtoUpdateInfo? = null,
    val progressUpdate: ProtoProgressUpdate? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoProgressUpdateStreamArg, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

    override fun equals(other: Any?) = when {
        other === this -> true
        other !is ProtoProgressUpdateStreamArg -> false
        unknownFields != other.unknownFields -> false
        uuid != other.uuid -> false
        done != other.done -> false
        // The nested messages are compared with their own equals, so two null fields are equal and
        // a null never equals a present message.
        error != other.error -> false
        progressUpdate != other.progressUpdate -> false
        else -> true
    }

    /**
     * The hash is cached in the superclass field as in the nested messages. A null nested message
     * contributes 0, and a result of 0 is not cached.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + uuid.hashCode()
            result = result * 37 + done.hashCode()
            result = result * 37 + (error?.hashCode() ?: 0)
            result = result * 37 + (progressUpdate?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * uuid goes through sanitize, null nested messages are omitted entirely, and unknownFields
     * never appear.
     */
    override fun toString() = mutableListOf<String>().apply {
        add("uuid=${sanitize(uuid)}")
        add("done=$done")
        if (error != null) add("error=$error")
        if (progressUpdate != null) add("progressUpdate=$progressUpdate")
    }.joinToString(
        prefix = "ProtoProgressUpdateStreamArg{",
        separator = ", ",
        postfix = "}",
    )

    companion object {
        // @JvmField exposes ADAPTER as a static field for Java callers.
        @JvmField
        val ADAPTER: ProtoProgressUpdateStreamArgAdapter = ProtoProgressUpdateStreamArgAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            ProtoProgressUpdateStreamArg::class,
            Syntax.PROTO_3,
            null,
        )

        private const val serialVersionUID: Long = 0L
    }
}
