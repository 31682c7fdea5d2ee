/*
 * Immutable message holding a uuid and a clearLogs flag, whose companion ADAPTER is handed to the
 * base class for encoding. Equality, the hash and the text form are built from unknownFields and the two
 * fields, so equality and hashing agree.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ProtoReadLogCallArguments(val uuid: String, val clearLogs: Boolean, unknownFields: ByteString) : Message<ProtoReadLogCallArguments, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProtoReadLogCallArguments) return false
        if (unknownFields != other.unknownFields) {
            return false
        }
        if (uuid != other.uuid) return false
        if (clearLogs != other.clearLogs) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in super.hashCode and computed only while it is zero, so a hash that works out to
        // zero is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + uuid.hashCode()
            result = result * 37 + clearLogs.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """uuid=${sanitize(uuid)}"""
        result += """clearLogs=$clearLogs"""
        return result.joinToString(prefix = "ProtoReadLogCallArguments{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L
        @JvmField
        val ADAPTER: ProtoStreamFlagAdapter = ProtoStreamFlagAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            ProtoReadLogCallArguments::class,
            Syntax.PROTO_3,
            null
        )
    }
}
