/*
 * Decodes and encodes ProtoImage, which has an integer image (tag 1), an optional slot (tag 2), an
 * optional hash (tag 3) and data bytes (tag 4). b collects tags until -1, d and e write the same
 * fields in mirrored order, and h adds up their sizes. An image of 0 and data equal to cf.m_2.d
 * are left out as defaults. slot and hash are nullable and are passed to their adapters without a
 * check.
 */
package app.proto.messages

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class ProtoDataChunkAdapter(fieldEncoding: xa.f, type: KClass<*>, syntax: xa.r_2, default: Any?) :
    xa.l_2(fieldEncoding, type, syntax, default) {
    override fun b(reader: xa.m_2): Any {
        var image: Any = 0
        var slot: Any? = null
        var hash: Any? = null
        var data: Any = cf.m_2.d
        val `$token` = reader.d()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.g()
            when (`$tag`) {
                -1 -> break
                // The decoded value is converted through Number to Int so that the later cast to
                // Int holds. slot, on the next tag, is stored without that conversion and depends
                // on the cast to Int? in the constructor call.
                1 -> image = (xa.l_2.g.b(reader) as Number).toInt()
                2 -> slot = xa.l_2.g.b(reader)
                3 -> hash = xa.l_2.m.b(reader)
                4 -> data = xa.l_2.m.b(reader)
                else -> reader.j(`$tag`)
            }
        }
        val `$unknownFields` = reader.e(`$token`)
        return ProtoImage(
            image = image as Int,
            slot = slot as Int?,
            hash = hash as cf.m_2?,
            data = data as cf.m_2,
            unknownFields = `$unknownFields`
        )
    }

    override fun d(writer: v0.a_2, value: Any) {
        value as ProtoImage
        if(value.image != 0) {
            xa.l_2.g.f(writer, 1, value.image)
        }
        xa.l_2.g.f(writer, 2, value.slot)
        xa.l_2.m.f(writer, 3, value.hash)
        if(value.data != cf.m_2.d) {
            xa.l_2.m.f(writer, 4, value.data)
        }
        writer.d(value.b())
    }

    override fun e(writer: xa.p_2, value: Any) {
        value as ProtoImage
        writer.d(value.b())
        if (value.data != cf.m_2.d) {
            xa.l_2.m.g(writer, 4, value.data)
        }
        xa.l_2.m.g(writer, 3, value.hash)
        xa.l_2.g.g(writer, 2, value.slot)
        if(value.image != 0) {
            xa.l_2.g.g(writer, 1, value.image)
        }
    }

    override fun h(value: Any): Int {
        value as ProtoImage
        var size = value.b().e()
        if (value.image != 0) size += xa.l_2.g.i(1, value.image)
        size += xa.l_2.g.i(2, value.slot)
        size += xa.l_2.m.i(3, value.hash)
        if (value.data != cf.m_2.d) size += xa.l_2.m.i(4, value.data)
        return size
    }
}
