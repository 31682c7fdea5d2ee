/*
 * Decodes and encodes ProtoReadMessagesResponse. b reads tagged fields into a uuid and a list of
 * ProtoLogMessage entries, d and e write them, and h returns the encoded size. Tag 2 may repeat,
 * and each occurrence appends one decoded ProtoLogMessage. d and e emit the same fields in
 * opposite order, and h must count exactly what they write, so any new field has to be added to
 * all four methods.
 */
package app.proto.messages

import kotlin.reflect.KClass

class ProtoReadMessagesResponseAdapter(fieldEncoding: xa.f, type: KClass<*>, syntax: xa.r_2, default: Any?) : xa.l_2(fieldEncoding, type, syntax, default) {
    override fun b(reader: xa.m_2): Any {
        // Starts at the proto3 default, so a message without tag 1 yields an empty uuid.
        var uuid: Any = ""
        val protoLogMessage = mutableListOf<ProtoLogMessage>()
        val `$token` = reader.d()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.g()
            when (`$tag`) {
                -1 -> break
                1 -> uuid = xa.l_2.n.b(reader)
                2 -> protoLogMessage += ProtoLogMessage.ADAPTER.b(reader) as ProtoLogMessage
                else -> reader.j(`$tag`)
            }
        }
        val `$unknownFields` = reader.e(`$token`)
        return ProtoReadMessagesResponse(
            uuid = uuid as String,
            protoLogMessage = protoLogMessage,
            unknownFields = `$unknownFields`
        )
    }

    override fun d(writer: v0.a_2, value: Any) {
        value as ProtoReadMessagesResponse
        // An empty uuid is the default and is not written, and h skips it the same way.
        if(value.uuid != "") {
            xa.l_2.n.f(writer, 1, value.uuid)
        }
        ProtoLogMessage.ADAPTER.a().f(writer, 2, value.protoLogMessage)
        writer.d(value.b())
    }

    override fun e(writer: xa.p_2, value: Any) {
        value as ProtoReadMessagesResponse
        writer.d(value.b())
        ProtoLogMessage.ADAPTER.a().g(writer, 2, value.protoLogMessage)
        if(value.uuid != "") {
            xa.l_2.n.g(writer, 1, value.uuid)
        }
    }

    override fun h(value: Any): Int {
        value as ProtoReadMessagesResponse
        var size = value.b().e()
        if (value.uuid != "") size += xa.l_2.n.i(1, value.uuid)
        size += ProtoLogMessage.ADAPTER.a().i(2, value.protoLogMessage)
        return size
    }
}
