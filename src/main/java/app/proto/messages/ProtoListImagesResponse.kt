/*
 * Holds a list-images reply: a uuid, an existing flag and the image slots, built on xa.h with
 * ProtoListImagesResponseAdapter as ADAPTER. The images argument goes through d3_2.a with the name
 * "images" before it is stored. equals, hashCode and toString all use the stored list.
 */
package app.proto.messages

import androidx.compose.foundation.b_2
import app.util2.d3_2
import unnamed.ConcatHelpers

class ProtoListImagesResponse(
  val uuid: String,
  val existing: Boolean,
  images: List<ProtoImageSlot> = emptyList(),
  unknownFields: cf.m_2 = cf.m_2.d,
) : xa.h(ADAPTER, unknownFields) {
  val images: List<ProtoImageSlot> = d3_2.a("images", images)
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoListImagesResponse) return false
    val fields = b()
    if (fields != other.b()) return false
    if (uuid != other.uuid) return false
    if (existing != other.existing) return false
    return images == other.images
  }

  override fun hashCode(): Int {
    // c caches the hash, computed once by folding b(), uuid and existing with 37, then adding the
    // list's own hashCode without a final multiply.
    var result = this.c
    if (result == 0) {
      val withUuid = b_2.c(b().hashCode() * 37, 37, uuid)
      val withExisting = ConcatHelpers.hashBoolean(existing, withUuid, 37)
      result = withExisting + images.hashCode()
      this.c = result
    }
    return result
  }

  override fun toString(): String {
    val list = ArrayList<String>()
    list.add("uuid=".toString() + d3_2.b(uuid))
    list.add("existing=$existing")
    val imageList = images
    // images is left out of the text when the list is empty.
    if (!images.isEmpty()) list.add("images=$imageList")
    return list.joinToString(separator = ", ", prefix = "ProtoListImagesResponse{", postfix = "}")
  }

  companion object {
    private const val serialVersionUID = 0L

    val ADAPTER: ProtoListImagesResponseAdapter = ProtoListImagesResponseAdapter(
      xa.f.LENGTH_DELIMITED,
      ProtoListImagesResponse::class,
      xa.r_2.PROTO_3,
      null
    )
  }
}
