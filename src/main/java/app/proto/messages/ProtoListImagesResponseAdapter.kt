/*
 * Converts ProtoListImagesResponse to and from its tagged form, with tag 1 the uuid, tag 2 the
 * existing flag and tag 3 one ProtoImageSlot per occurrence. decode decodes, encode writes forward, the
 * reverse encode writes the same steps reversed and encodedSize sums the sizes. All four must agree on the tags and on which
 * defaults are skipped.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import java.io.IOException

class ProtoListImagesResponseAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoListImagesResponse?,
) : ProtoAdapter<ProtoListImagesResponse>(fieldEncoding, type, null, syntax, defaultValue) {

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): ProtoListImagesResponse {
    val images = ArrayList<ProtoImageSlot>()
    val token = reader.beginMessage()
    // uuid starts as "" so the String cast below still succeeds when tag 1 is absent.
    var uuid: Any = ""
    var existing = false
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      if (tag != 1) {
        if (tag != 2) {
          if (tag != 3) {
            reader.readUnknownField(tag)
          } else {
            // Each tag 3 appends one slot decoded by ProtoImageSlot.ADAPTER, so the list keeps the
            // order of the input.
            images.add(ProtoImageSlot.ADAPTER.decode(reader) as ProtoImageSlot)
          }
        } else {
          existing = ProtoAdapter.BOOL.decode(reader) as Boolean
        }
      } else {
        uuid = ProtoAdapter.STRING.decode(reader)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return ProtoListImagesResponse(uuid as String, existing, images, unknownFields)
  }

  override fun encode(writer: ProtoWriter, value: ProtoListImagesResponse) {
    val uuid = value.uuid
    // An empty uuid and a false existing are not written, while the images list is always handed
    // to ProtoImageSlot.ADAPTER.asRepeated().
    if (uuid != "") {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, uuid)
    }
    val existing = value.existing
    if (existing) {
      val flag = existing
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, flag)
    }
    ProtoImageSlot.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.images)
    writer.writeBytes(value.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, value: ProtoListImagesResponse) {
    val uuid = value.uuid
    writer.writeBytes(value.unknownFields)
    ProtoImageSlot.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.images)
    val existing = value.existing
    if (existing) {
      val flag = existing
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, flag)
    }
    if (uuid != "") {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, uuid)
    }
  }

  override fun encodedSize(value: ProtoListImagesResponse): Int {
    var size = value.unknownFields.size
    val uuid = value.uuid
    if (uuid != "") {
      size += ProtoAdapter.STRING.encodedSizeWithTag(1, uuid)
    }
    val existing = value.existing
    if (existing) {
      val flag = existing
      size += ProtoAdapter.BOOL.encodedSizeWithTag(2, flag)
    }
    return size + ProtoImageSlot.ADAPTER.asRepeated().encodedSizeWithTag(3, value.images)
  }

  override fun redact(value: ProtoListImagesResponse): ProtoListImagesResponse = throw UnsupportedOperationException("no redacted fields")
}
