/*
 * Decodes and encodes UpdateStateChanges, which holds an old and a new ImageOperation plus a
 * canceled flag on tags 1, 2 and 3. Values equal to NONE or false are never written, and h skips
 * them as well, so a decoded message with those tags missing comes back with the same defaults. e
 * writes b() first and then the fields from tag 3 down to 1, which is the reverse of d.
 */
package app.proto.messages

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class ProtoOperationPairAdapter(fieldEncoding: xa.f, type: KClass<*>, syntax: xa.r_2, default: Any?) :
    xa.l_2(fieldEncoding, type, syntax, default) {
    override fun b(reader: xa.m_2): Any {
        var oldState: Any = ImageOperation.NONE
        var newState: Any = ImageOperation.NONE
        var canceled: Any = false
        val `$token` = reader.d()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.g()
            when (`$tag`) {
                -1 -> break
                // If ImageOperation.ADAPTER.b throws xa.k_2 on tag 1, the number carried by the
                // exception is given back to the reader as a VARINT under this tag, and oldState
                // stays NONE. One unrecognised enum value therefore does not abort the whole
                // message.
                1 -> try {
                    oldState = ImageOperation.ADAPTER.b(reader)
                } catch (e: xa.k_2) {
                    reader.a(`$tag`, xa.f.VARINT, e.a.toLong())
                }

                // Tag 2 gets the same fallback, which leaves newState as NONE.
                2 -> try {
                    newState = ImageOperation.ADAPTER.b(reader)
                } catch (e: xa.k_2) {
                    reader.a(`$tag`, xa.f.VARINT, e.a.toLong())
                }

                3 -> canceled = xa.l_2.f_2.b(reader)
                else -> reader.j(`$tag`)
            }
        }
        val `$unknownFields` = reader.e(`$token`)
        return UpdateStateChanges(
            oldState = oldState as ImageOperation,
            newState = newState as ImageOperation,
            canceled = canceled as Boolean,
            unknownFields = `$unknownFields`
        )
    }

    override fun d(writer: v0.a_2, value: Any) {
        value as UpdateStateChanges
        if(value.oldState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.f(writer, 1, value.oldState)
        }
        if(value.newState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.f(writer, 2, value.newState)
        }
        if (value.canceled) {
            xa.l_2.f_2.f(writer, 3, value.canceled)
        }
        writer.d(value.b())
    }

    override fun e(writer: xa.p_2, value: Any) {
        value as UpdateStateChanges
        writer.d(value.b())
        if (value.canceled) {
            xa.l_2.f_2.g(writer, 3, value.canceled)
        }
        if (value.newState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.g(writer, 2, value.newState)
        }
        if (value.oldState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.g(writer, 1, value.oldState)
        }
    }

    override fun h(value: Any): Int {
        // The cast is done inside this first expression, so the smart-cast accesses that follow
        // need no further cast.
        var size = (value as UpdateStateChanges).b().e()
        if (value.oldState != ImageOperation.NONE) size += ImageOperation.ADAPTER.i(1, value.oldState)
        if (value.newState != ImageOperation.NONE) size += ImageOperation.ADAPTER.i(2, value.newState)
        if (value.canceled) size += xa.l_2.f_2.i(3, value.canceled)
        return size
    }
}
