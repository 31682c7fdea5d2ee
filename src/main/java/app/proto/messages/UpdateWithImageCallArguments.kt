/*
 * Holds a device uuid, a list of ProtoImage and an optional ProtoTestConfirm, along with unknown
 * wire fields. It is encoded and decoded through the companion ADAPTER. Equality and the cached
 * hash include every field and the unknown bytes. Its constructor has no default values, so all
 * four arguments must be given.
 */
package app.proto.messages

import okio.ByteString as MessageValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize

class UpdateWithImageCallArguments(
  deviceUuid: String,
  images: List<ProtoImage>,
  val configuration: ProtoTestConfirm?,
  unknownFields: MessageValue
) : Message<UpdateWithImageCallArguments, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  val deviceUuid: String = deviceUuid

  /**
   * images is stored as the result of immutableCopyOf, labelled "images", rather than
   * taken straight from the parameter.
   */
  val images: List<ProtoImage> = immutableCopyOf("images", images)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateWithImageCallArguments) return false
    if (unknownFields != other.unknownFields) return false
    if (deviceUuid != other.deviceUuid) return false
    // List equality compares images element by element in order, so the same images in a different
    // order are not equal.
    if (images != other.images) return false
    if (configuration != other.configuration) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once, then cached.
    var result = super.hashCode
    // 0 marks a hash that has not been computed yet, so a hash that really is 0 is recalculated on
    // each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + deviceUuid.hashCode()
      result = result * 37 + images.hashCode()
      result = result * 37 + (configuration?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "device_uuid=${sanitize(deviceUuid)}"
    // An empty images list and a null configuration are left out of the text, while device_uuid
    // always appears after passing through sanitize.
    if (images.isNotEmpty()) result += "images=$images"
    if (configuration != null) result += "configuration=$configuration"
    return result.joinToString(prefix = "ProtoUpdateWithImageCallArguments{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: UpdateWithImageCallArgumentsAdapter = UpdateWithImageCallArgumentsAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = UpdateWithImageCallArguments::class,
      syntax = Syntax.PROTO_3,
      emptyValue = null
    )

    private const val serialVersionUID: Long = 0L
  }
}
