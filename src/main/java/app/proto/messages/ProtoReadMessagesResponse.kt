/*
 * Immutable response message pairing a uuid with a list of ProtoLogMessage entries, encoded
 * through its companion ProtoReadMessagesResponseAdapter. Equality and the cached hash both cover
 * unknownFields, uuid and the list, so two responses match only when all three match, with the lists
 * compared element by element.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ProtoReadMessagesResponse(val uuid: String, protoLogMessage: List<ProtoLogMessage>, unknownFields: ByteString) : Message<ProtoReadMessagesResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

    /**
     * The list given to the constructor is passed through immutableCopyOf together with the field name, and
     * the property holds that result rather than the argument itself.
     */
    val protoLogMessage: List<ProtoLogMessage> = immutableCopyOf("protoLogMessage", protoLogMessage)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProtoReadMessagesResponse) return false
        if (unknownFields != other.unknownFields) {
            return false
        }
        if (uuid != other.uuid) return false
        if (protoLogMessage != other.protoLogMessage) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + uuid.hashCode()
            result = result * 37 + protoLogMessage.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """uuid=${sanitize(uuid)}"""
        // An empty list is left out of the text form, while uuid always appears.
        if (protoLogMessage.isNotEmpty()) result += """protoLogMessage=$protoLogMessage"""
        return result.joinToString(prefix = "ProtoReadMessagesResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L
        @JvmField
        val ADAPTER: ProtoReadMessagesResponseAdapter = ProtoReadMessagesResponseAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            ProtoReadMessagesResponse::class,
            Syntax.PROTO_3,
            null
        )
    }
}
