/*
 * Holds one image entry: an integer image number, an optional slot, an optional hash and a
 * required data_ value. It extends Message, passing the shared ADAPTER and the unknownFields it was
 * given. equals and hashCode both cover the unknown fields and all four fields, so two entries that
 * are equal always hash alike. toString leaves out slot and hash when they are null.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString
import unnamed.ConcatHelpers

class ProtoImage(
  val image: Int,
  val slot: Int?,
  val hash: ByteString?,
  val data_: ByteString,
  unknownFields: ByteString,
) : Message<ProtoImage, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoImage) return false
    val fields = unknownFields
    if (fields != other.unknownFields) return false
    if (image != other.image) return false
    if (slot != other.slot) return false
    if (hash != other.hash) return false
    if (data_ != other.data_) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the hash, and 0 means it has not been computed yet, so a hash that truly comes out
    // 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      val base = unknownFields.hashCode() * 37
      val withImage = ConcatHelpers.combineIntHash(image, base, 37)
      val withSlot = (withImage + (slot?.hashCode() ?: 0)) * 37
      val withHash = (withSlot + (hash?.hashCode() ?: 0)) * 37
      result = data_.hashCode() + withHash
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = ArrayList<String>()
    list.add("image=$image")
    val slot = this.slot
    if (slot != null) list.add("slot=$slot")
    val hash = this.hash
    if (hash != null) list.add("hash=$hash")
    list.add("data_=$data_")
    return list.joinToString(separator = ", ", prefix = "ProtoImage{", postfix = "}")
  }

  companion object {
    private const val serialVersionUID = 0L
    val ADAPTER: ProtoDataChunkAdapter = ProtoDataChunkAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoImage::class,
      Syntax.PROTO_3,
      null
    )
  }
}
