/*
 * Holds a list-images reply: a uuid, an existing flag and the image slots, built on Message with
 * ProtoListImagesResponseAdapter as ADAPTER. The images argument goes through immutableCopyOf with the name
 * "images" before it is stored. equals, hashCode and toString all use the stored list.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString
import unnamed.ConcatHelpers

class ProtoListImagesResponse(
  val uuid: String,
  val existing: Boolean,
  images: List<ProtoImageSlot> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProtoListImagesResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  val images: List<ProtoImageSlot> = immutableCopyOf("images", images)
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoListImagesResponse) return false
    val fields = unknownFields
    if (fields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (existing != other.existing) return false
    return images == other.images
  }

  override fun hashCode(): Int {
    // super.hashCode caches the hash, computed once by folding unknownFields, uuid and existing with 37, then adding the
    // list's own hashCode without a final multiply.
    var result = super.hashCode
    if (result == 0) {
      val withUuid = (unknownFields.hashCode() * 37 + uuid.hashCode()) * 37
      val withExisting = ConcatHelpers.combineBooleanHash(existing, withUuid, 37)
      result = withExisting + images.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = ArrayList<String>()
    list.add("uuid=".toString() + sanitize(uuid))
    list.add("existing=$existing")
    val imageList = images
    // images is left out of the text when the list is empty.
    if (!images.isEmpty()) list.add("images=$imageList")
    return list.joinToString(separator = ", ", prefix = "ProtoListImagesResponse{", postfix = "}")
  }

  companion object {
    private const val serialVersionUID = 0L

    val ADAPTER: ProtoListImagesResponseAdapter = ProtoListImagesResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoListImagesResponse::class,
      Syntax.PROTO_3,
      null
    )
  }
}
