/*
 * Decodes and encodes UpdateStateChanges, which holds an old and a new ImageOperation plus a
 * canceled flag on tags 1, 2 and 3. Values equal to NONE or false are never written, and
 * encodedSize skips them as well, so a decoded message with those tags missing comes back with the
 * same defaults. The reverse encode writes the unknown fields first and then the fields from tag 3
 * down to 1, which is the reverse of the forward encode.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class ProtoOperationPairAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, default: UpdateStateChanges?) :
    ProtoAdapter<UpdateStateChanges>(fieldEncoding, type, null, syntax, default) {
    override fun decode(reader: ProtoReader): UpdateStateChanges {
        var oldState: Any = ImageOperation.NONE
        var newState: Any = ImageOperation.NONE
        var canceled: Any = false
        val `$token` = reader.beginMessage()
        var `$tag`: Int
        while (true) {
            `$tag` = reader.nextTag()
            when (`$tag`) {
                -1 -> break
                // If ImageOperation.ADAPTER.decode throws EnumConstantNotFoundException on tag 1, the number carried by the
                // exception is given back to the reader as a VARINT under this tag, and oldState
                // stays NONE. One unrecognised enum value therefore does not abort the whole
                // message.
                1 -> try {
                    oldState = ImageOperation.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                    reader.addUnknownField(`$tag`, FieldEncoding.VARINT, e.value.toLong())
                }

                // Tag 2 gets the same fallback, which leaves newState as NONE.
                2 -> try {
                    newState = ImageOperation.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                    reader.addUnknownField(`$tag`, FieldEncoding.VARINT, e.value.toLong())
                }

                3 -> canceled = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(`$tag`)
            }
        }
        val `$unknownFields` = reader.endMessageAndGetUnknownFields(`$token`)
        return UpdateStateChanges(
            oldState = oldState as ImageOperation,
            newState = newState as ImageOperation,
            canceled = canceled as Boolean,
            unknownFields = `$unknownFields`
        )
    }

    override fun encode(writer: ProtoWriter, value: UpdateStateChanges) {
        if(value.oldState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.encodeWithTag(writer, 1, value.oldState)
        }
        if(value.newState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.encodeWithTag(writer, 2, value.newState)
        }
        if (value.canceled) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.canceled)
        }
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: UpdateStateChanges) {
        writer.writeBytes(value.unknownFields)
        if (value.canceled) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.canceled)
        }
        if (value.newState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.encodeWithTag(writer, 2, value.newState)
        }
        if (value.oldState != ImageOperation.NONE) {
            ImageOperation.ADAPTER.encodeWithTag(writer, 1, value.oldState)
        }
    }

    override fun encodedSize(value: UpdateStateChanges): Int {
        var size = value.unknownFields.size
        if (value.oldState != ImageOperation.NONE) size += ImageOperation.ADAPTER.encodedSizeWithTag(1, value.oldState)
        if (value.newState != ImageOperation.NONE) size += ImageOperation.ADAPTER.encodedSizeWithTag(2, value.newState)
        if (value.canceled) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.canceled)
        return size
    }

    override fun redact(value: UpdateStateChanges): UpdateStateChanges = throw UnsupportedOperationException("no redacted fields")
}
