/*
 * Immutable message holding a uuid and a clearLogs flag, whose companion ADAPTER is handed to the
 * base class for encoding. Equality, the hash and the text form are built from b() and the two
 * fields, so equality and hashing agree.
 */
package app.proto.messages

import app.util2.d3_2

class ProtoReadLogCallArguments(val uuid: String, val clearLogs: Boolean, unknownFields: cf.m_2) : xa.h(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProtoReadLogCallArguments) return false
        if (b() != other.b()) {
            return false
        }
        if (uuid != other.uuid) return false
        if (clearLogs != other.clearLogs) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in c and computed only while c is zero, so a hash that works out to
        // zero is recomputed on every call.
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + uuid.hashCode()
            result = result * 37 + clearLogs.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """uuid=${d3_2.b(uuid)}"""
        result += """clearLogs=$clearLogs"""
        return result.joinToString(prefix = "ProtoReadLogCallArguments{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L
        @JvmField
        val ADAPTER: ProtoStreamFlagAdapter = ProtoStreamFlagAdapter(
            xa.f.LENGTH_DELIMITED,
            ProtoReadLogCallArguments::class,
            xa.r_2.PROTO_3,
            null
        )
    }
}
