/*
 * Immutable response message pairing a uuid with a list of ProtoLogMessage entries, encoded
 * through its companion ProtoReadMessagesResponseAdapter. Equality and the cached hash both cover
 * b(), uuid and the list, so two responses match only when all three match, with the lists
 * compared element by element.
 */
package app.proto.messages

import app.util2.d3_2

class ProtoReadMessagesResponse(val uuid: String, protoLogMessage: List<ProtoLogMessage>, unknownFields: cf.m_2) : xa.h(ADAPTER, unknownFields) {
    /**
     * The list given to the constructor is passed through d3_2.a together with the field name, and
     * the property holds that result rather than the argument itself.
     */
    val protoLogMessage: List<ProtoLogMessage> = d3_2.a("protoLogMessage", protoLogMessage)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProtoReadMessagesResponse) return false
        if (b() != other.b()) {
            return false
        }
        if (uuid != other.uuid) return false
        if (protoLogMessage != other.protoLogMessage) return false
        return true
    }

    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + uuid.hashCode()
            result = result * 37 + protoLogMessage.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """uuid=${d3_2.b(uuid)}"""
        // An empty list is left out of the text form, while uuid always appears.
        if (protoLogMessage.isNotEmpty()) result += """protoLogMessage=$protoLogMessage"""
        return result.joinToString(prefix = "ProtoReadMessagesResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L
        @JvmField
        val ADAPTER: ProtoReadMessagesResponseAdapter = ProtoReadMessagesResponseAdapter(
            xa.f.LENGTH_DELIMITED,
            ProtoReadMessagesResponse::class,
            xa.r_2.PROTO_3,
            null
        )
    }
}
