/*
 * Holds one image entry: an integer image number, an optional slot, an optional hash and a
 * required data_ value. It extends xa.h, passing the shared ADAPTER and the unknownFields it was
 * given. equals and hashCode both cover b() and all four fields, so two entries that are equal
 * always hash alike. toString leaves out slot and hash when they are null.
 */
package app.proto.messages

import unnamed.ConcatHelpers

class ProtoImage(
  val image: Int,
  val slot: Int?,
  val hash: cf.m_2?,
  val data_: cf.m_2,
  unknownFields: cf.m_2,
) : xa.h(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoImage) return false
    val fields = b()
    if (fields != other.b()) return false
    if (image != other.image) return false
    if (slot != other.slot) return false
    if (hash != other.hash) return false
    if (data_ != other.data_) return false
    return true
  }

  override fun hashCode(): Int {
    // c caches the hash, and 0 means it has not been computed yet, so a hash that truly comes out
    // 0 is recomputed on every call.
    var result = this.c
    if (result == 0) {
      val base = b().hashCode() * 37
      val withImage = ConcatHelpers.hashInt(image, base, 37)
      val withSlot = (withImage + (slot?.hashCode() ?: 0)) * 37
      val withHash = (withSlot + (hash?.hashCode() ?: 0)) * 37
      result = data_.hashCode() + withHash
      this.c = result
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
    val ADAPTER: IteratorBase = IteratorBase(
      xa.f.LENGTH_DELIMITED,
      ProtoImage::class,
      xa.r_2.PROTO_3,
      null
    )
  }
}
