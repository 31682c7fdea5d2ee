/*
 * Reads and writes UpdateWithImageCallArguments using three fields: deviceUuid (1, string), a
 * repeated ProtoImage list (2) and an optional ProtoTestConfirm (3). Decoding collects every field-2
 * occurrence into a list in arrival order, while fields 1 and 3 keep the last value seen.
 * Unrecognized tags end up in the message's unknown fields through endMessageAndGetUnknownFields. encode,
 * the reverse encode and encodedSize follow the same omission rules, so the computed size matches the
 * written bytes.
 */
package app.proto.messages

import com.squareup.wire.ProtoWriter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class UpdateWithImageCallArgumentsAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: UpdateWithImageCallArguments?
) : ProtoAdapter<UpdateWithImageCallArguments>(fieldEncoding, type, null, syntax, emptyValue) {
  public override fun decode(reader: ProtoReader): UpdateWithImageCallArguments {
    var deviceUuid = ""
    // Each tag-2 entry adds one image, so two images on the wire decode to a list of two in the
    // same order.
    val images = mutableListOf<ProtoImage>()
    // This stays null when field 3 is absent, and encode mirrors that by writing nothing for a
    // null configuration.
    var configuration: ProtoTestConfirm? = null
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        1 -> deviceUuid = ProtoAdapter.STRING.decode(reader)
        2 -> images.add(ProtoImage.ADAPTER.decode(reader))
        3 -> configuration = ProtoTestConfirm.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    // endMessageAndGetUnknownFields closes the scope opened by beginMessage with this token and returns the fields
    // that no case handled.
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return UpdateWithImageCallArguments(
      deviceUuid = deviceUuid,
      images = images,
      configuration = configuration,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: ProtoWriter, value: UpdateWithImageCallArguments) {
    if (value.deviceUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceUuid)
    // Unlike fields 1 and 3, the image list is passed to the repeated form of the adapter without
    // any emptiness check.
    ProtoImage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.images)
    if (value.configuration != null) ProtoTestConfirm.ADAPTER.encodeWithTag(writer, 3, value.configuration)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, value: UpdateWithImageCallArguments) {
    // The reverse writer takes the fields from last to first.
    writer.writeBytes(value.unknownFields)
    // The unknown fields go in first and deviceUuid goes in last, the reverse of the order in
    // encode.
    if (value.configuration != null) ProtoTestConfirm.ADAPTER.encodeWithTag(writer, 3,
        value.configuration)
    ProtoImage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.images)
    if (value.deviceUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceUuid)
  }

  public override fun encodedSize(value: UpdateWithImageCallArguments): Int {
    var size = value.unknownFields.size
    if (value.deviceUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.deviceUuid)
    // This is added unconditionally, in step with encode, which always hands the list to the
    // repeated adapter.
    size += ProtoImage.ADAPTER.asRepeated().encodedSizeWithTag(2, value.images)
    if (value.configuration != null) size += ProtoTestConfirm.ADAPTER.encodedSizeWithTag(3, value.configuration)
    return size
  }

  override fun redact(value: UpdateWithImageCallArguments): UpdateWithImageCallArguments = throw UnsupportedOperationException("no redacted fields")
}
