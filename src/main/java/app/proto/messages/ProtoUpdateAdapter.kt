/*
 * Converts UpdateStateChangesStreamArg to and from its tagged form: tag 1 uuid, tag 2 done, tag 3
 * an error handled by ProtoUpdateInfo.ADAPTER and tag 4 a nested UpdateStateChanges. decode reads
 * into locals and builds the result. encode writes tags 1 to 4 and then the unknown fields, the
 * reverse encode writes them first and then tags 4 down to 1, and encodedSize sums the sizes that
 * encode would write.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import java.io.IOException
import kotlin.reflect.KClass

class ProtoUpdateAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: UpdateStateChangesStreamArg?,
) : ProtoAdapter<UpdateStateChangesStreamArg>(fieldEncoding, type, null, syntax, defaultValue) {

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): UpdateStateChangesStreamArg {
    val token = reader.beginMessage()
    // Defaults are uuid "", done false and both nested messages null, so input with only tag 2
    // yields done true, an empty uuid and neither an error nor a state change.
    var uuid: Any = ""
    var error: Any? = null
    var done = false
    var updateStateChanges: Any? = null
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      if (tag != 1) {
        if (tag != 2) {
          if (tag != 3) {
            if (tag != 4) {
              reader.readUnknownField(tag)
            } else {
              // Nested messages are decoded by their own ADAPTER and cast only when the result is
              // built.
              updateStateChanges = UpdateStateChanges.ADAPTER.decode(reader)
            }
          } else {
            error = ProtoUpdateInfo.ADAPTER.decode(reader)
          }
        } else {
          done = ProtoAdapter.BOOL.decode(reader) as Boolean
        }
      } else {
        uuid = ProtoAdapter.STRING.decode(reader)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return UpdateStateChangesStreamArg(
      uuid = uuid as String,
      done = done,
      error = error as ProtoUpdateInfo?,
      updateStateChanges = updateStateChanges as UpdateStateChanges?,
      unknownFields = unknownFields
    )
  }

  override fun encode(writer: ProtoWriter, value: UpdateStateChangesStreamArg) {
    val uuid = value.uuid
    if (uuid != "") {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, uuid)
    }
    val done = value.done
    if (done) {
      val flag = done
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, flag)
    }
    val error = value.error
    // error and updateStateChanges are written only when non-null, and encodedSize skips them under the same
    // conditions.
    if (error != null) {
      ProtoUpdateInfo.ADAPTER.encodeWithTag(writer, 3, error)
    }
    val updateStateChanges = value.updateStateChanges
    if (updateStateChanges != null) {
      UpdateStateChanges.ADAPTER.encodeWithTag(writer, 4, updateStateChanges)
    }
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Keep these steps the exact reverse of the forward encode when adding a field.
   */
  override fun encode(writer: ReverseProtoWriter, value: UpdateStateChangesStreamArg) {
    val uuid = value.uuid
    writer.writeBytes(value.unknownFields)
    val updateStateChanges = value.updateStateChanges
    if (updateStateChanges != null) {
      UpdateStateChanges.ADAPTER.encodeWithTag(writer, 4, updateStateChanges)
    }
    val error = value.error
    if (error != null) {
      ProtoUpdateInfo.ADAPTER.encodeWithTag(writer, 3, error)
    }
    val done = value.done
    if (done) {
      val flag = done
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, flag)
    }
    if (uuid != "") {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, uuid)
    }
  }

  override fun encodedSize(value: UpdateStateChangesStreamArg): Int {
    val uuid = value.uuid
    var size = value.unknownFields.size
    if (uuid != "") {
      size += ProtoAdapter.STRING.encodedSizeWithTag(1, uuid)
    }
    val done = value.done
    if (done) {
      val flag = done
      size += ProtoAdapter.BOOL.encodedSizeWithTag(2, flag)
    }
    val error = value.error
    if (error != null) {
      size += ProtoUpdateInfo.ADAPTER.encodedSizeWithTag(3, error)
    }
    val updateStateChanges = value.updateStateChanges
    if (updateStateChanges != null) {
      size += UpdateStateChanges.ADAPTER.encodedSizeWithTag(4, updateStateChanges)
    }
    return size
  }

  override fun redact(value: UpdateStateChangesStreamArg): UpdateStateChangesStreamArg = throw UnsupportedOperationException("no redacted fields")
}
