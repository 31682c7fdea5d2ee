/*
 * Reads and writes UpdateWithImageCallArguments using three fields: deviceUuid (1, string), a
 * repeated ProtoImage list (2) and an optional Configuration2 (3). Decoding collects every field-2
 * occurrence into a list in arrival order, while fields 1 and 3 keep the last value seen.
 * Unrecognized tags end up in the message's unknown fields through endMessage. encode,
 * encodeReverse and encodedSize follow the same omission rules, so the computed size matches the
 * written bytes.
 */
package app.proto.messages

import codec.WrappedSink
import protoruntime.FieldEncoding
import protoruntime.ProtoAdapter
import protoruntime.ProtoReader
import protoruntime.ReverseProtoWriter
import protoruntime.Syntax
import kotlin.reflect.KClass

class UpdateWithImageCallArgumentsAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: UpdateWithImageCallArguments?
) : ProtoAdapter<UpdateWithImageCallArguments>(fieldEncoding, type, syntax, emptyValue) {
  public override fun decode(reader: ProtoReader): UpdateWithImageCallArguments {
    var deviceUuid = ""
    // Each tag-2 entry adds one image, so two images on the wire decode to a list of two in the
    // same order.
    val images = mutableListOf<ProtoImage>()
    // This stays null when field 3 is absent, and encode mirrors that by writing nothing for a
    // null configuration.
    var configuration: Configuration2? = null
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      if (tag == -1) break
      when (tag) {
        1 -> deviceUuid = ProtoAdapter.STRING.decode(reader)
        2 -> images.add(ProtoImage.ADAPTER.decode(reader))
        3 -> configuration = Configuration2.ADAPTER.decode(reader)
        else -> reader.skip(tag)
      }
    }
    // endMessage closes the scope opened by beginMessage with this token and returns the fields
    // that no case handled.
    val unknownFields = reader.endMessage(token)
    return UpdateWithImageCallArguments(
      deviceUuid = deviceUuid,
      images = images,
      configuration = configuration,
      unknownFields = unknownFields
    )
  }

  public override fun encode(writer: WrappedSink, value: UpdateWithImageCallArguments) {
    if (value.deviceUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceUuid)
    // Unlike fields 1 and 3, the image list is passed to the repeated form of the adapter without
    // any emptiness check.
    ProtoImage.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.images)
    if (value.configuration != null) Configuration2.ADAPTER.encodeWithTag(writer, 3, value.configuration)
    writer.writeMessage(value.unknownFields)
  }

  public override fun encodeReverse(writer: ReverseProtoWriter, value: UpdateWithImageCallArguments) {
    // The reverse writer takes the fields from last to first.
    writer.writeBytes(value.unknownFields)
    // The unknown fields go in first and deviceUuid goes in last, the reverse of the order in
    // encode.
    if (value.configuration != null) Configuration2.ADAPTER.encodeWithTagReverse(writer, 3,
        value.configuration)
    ProtoImage.ADAPTER.asRepeated().encodeWithTagReverse(writer, 2, value.images)
    if (value.deviceUuid != "") ProtoAdapter.STRING.encodeWithTagReverse(writer, 1, value.deviceUuid)
  }

  public override fun encodedSize(value: UpdateWithImageCallArguments): Int {
    var size = value.unknownFields.size
    if (value.deviceUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.deviceUuid)
    // This is added unconditionally, in step with encode, which always hands the list to the
    // repeated adapter.
    size += ProtoImage.ADAPTER.asRepeated().encodedSizeWithTag(2, value.images)
    if (value.configuration != null) size += Configuration2.ADAPTER.encodedSizeWithTag(3, value.configuration)
    return size
  }
}
