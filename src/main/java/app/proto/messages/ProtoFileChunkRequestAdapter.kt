/*
 * Decodes and encodes ProtoFileChunkRequest, which has path (tag 1), offset (tag 2), chunk (tag 3)
 * and a nested Configuration2 (tag 4). b loops over tags until the reader returns -1, d and e
 * write the fields in mirrored order, and h sums the same sizes. Fields that have a proto3 default
 * are skipped when they equal it, so an empty path, or a chunk equal to cf.m_2.d, is never
 * written.
 */
package app.proto.messages

import kotlin.reflect.KClass

class ProtoFileChunkRequestAdapter(fieldEncoding: xa.f, type: KClass<*>, syntax: xa.r_2, default: Any?) : xa.l_2(fieldEncoding, type, syntax, default) {
    override fun b(reader: xa.m_2): Any {
        var path: Any = ""
        // offset and configuration start as null, so a missing tag leaves them null instead of
        // giving them a default.
        var offset: Any? = null
        var chunk: Any = cf.m_2.d
        var configuration: Any? = null
        val `$token` = reader.d()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.g()
            // Any tag other than 1 to 4 is handed to reader.j, and the loop continues.
            when (`$tag`) {
                -1 -> break
                1 -> path = xa.l_2.n.b(reader)
                2 -> offset = xa.l_2.m.b(reader)
                3 -> chunk = xa.l_2.m.b(reader)
                4 -> configuration = Configuration2.ADAPTER.b(reader)
                else -> reader.j(`$tag`)
            }
        }
        val `$unknownFields` = reader.e(`$token`)
        return ProtoFileChunkRequest(
            path = path as String,
            offset = offset as cf.m_2?,
            chunk = chunk as cf.m_2,
            configuration = configuration as Configuration2?,
            unknownFields = `$unknownFields`
        )
    }

    override fun d(writer: v0.a_2, value: Any) {
        value as ProtoFileChunkRequest
        if(value.path != "") {
            xa.l_2.n.f(writer, 1, value.path)
        }
        // offset is nullable and is passed to the adapter without a check, unlike path and chunk,
        // which are compared with their defaults first.
        xa.l_2.m.f(writer, 2, value.offset)
        if(value.chunk != cf.m_2.d) {
            xa.l_2.m.f(writer, 3, value.chunk)
        }
        if(value.configuration != null) {
            Configuration2.ADAPTER.f(writer, 4, value.configuration)
        }
        writer.d(value.b())
    }

    override fun e(writer: xa.p_2, value: Any) {
        value as ProtoFileChunkRequest
        writer.d(value.b())
        if (value.configuration != null) {
            Configuration2.ADAPTER.g(writer, 4, value.configuration)
        }
        if (value.chunk != cf.m_2.d) {
            xa.l_2.m.g(writer, 3, value.chunk)
        }
        xa.l_2.m.g(writer, 2, value.offset)
        if(value.path != "") {
            xa.l_2.n.g(writer, 1, value.path)
        }
    }

    override fun h(value: Any): Int {
        value as ProtoFileChunkRequest
        var size = value.b().e()
        if (value.path != "") size += xa.l_2.n.i(1, value.path)
        size += xa.l_2.m.i(2, value.offset)
        if (value.chunk != cf.m_2.d) size += xa.l_2.m.i(3, value.chunk)
        if (value.configuration != null) size += Configuration2.ADAPTER.i(4, value.configuration)
        return size
    }
}
