/*
 * Describes one image slot: image and slot numbers, an optional version, a hash and five status
 * flags, built on Message with ProtoImageSlotAdapter as ADAPTER. equals compares unknownFields first and then
 * each field. hashCode folds the same fields in the same order with multiplier 37 and caches the
 * result in super.hashCode. toString lists every field, passing version through sanitize and leaving it out when
 * null.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString
import unnamed.ConcatHelpers

class ProtoImageSlot(
  val image: Long,
  val slot: Long,
  val version: String?,
  val hash: ByteString,
  val bootable: Boolean,
  val pending: Boolean,
  val confirmed: Boolean,
  val active: Boolean,
  val permanent: Boolean,
  unknownFields: ByteString
) : Message<ProtoImageSlot, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoImageSlot) return false
    val fields = unknownFields
    if (fields != other.unknownFields) return false
    if (image != other.image) return false
    if (slot != other.slot) return false
    if (version != other.version) return false
    if (hash != other.hash) return false
    if (bootable != other.bootable) return false
    if (pending != other.pending) return false
    if (confirmed != other.confirmed) return false
    if (active != other.active) return false
    return permanent == other.permanent
  }

  override fun hashCode(): Int {
    // A result of 0 is never treated as cached, because super.hashCode == 0 triggers the computation, so a hash
    // that truly comes out 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      val withSlot = ((unknownFields.hashCode() * 37 + image.hashCode()) * 37 + slot.hashCode()) * 37
      val version = this.version
      val withVersion = (withSlot + (version?.hashCode() ?: 0)) * 37
      val withHash = (hash.hashCode() + withVersion) * 37
      val withBootable = ConcatHelpers.combineBooleanHash(bootable, withHash, 37)
      val withPending = ConcatHelpers.combineBooleanHash(pending, withBootable, 37)
      val withConfirmed = ConcatHelpers.combineBooleanHash(confirmed, withPending, 37)
      val withActive = ConcatHelpers.combineBooleanHash(active, withConfirmed, 37)
      // permanent is added last with no further multiply by 37; for example, with withActive 370
      // and permanent true, Boolean.hashCode gives 1231 and the result is 1601.
      result = permanent.hashCode() + withActive
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val list = ArrayList<String>()
    list.add("image=$image")
    list.add("slot=$slot")
    val version = this.version
    if (version != null) list.add("version=".toString() + sanitize(version))
    list.add("hash=$hash")
    list.add("bootable=$bootable")
    list.add("pending=$pending")
    list.add("confirmed=$confirmed")
    list.add("active=$active")
    list.add("permanent=$permanent")
    return list.joinToString(separator = ", ", prefix = "ProtoImageSlot{", postfix = "}")
  }

  companion object {
    private const val serialVersionUID = 0L
    val ADAPTER: ProtoImageSlotAdapter = ProtoImageSlotAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      ProtoImageSlot::class,
      Syntax.PROTO_3,
      null,
    )
  }
}
