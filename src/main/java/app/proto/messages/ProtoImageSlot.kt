/*
 * Describes one image slot: image and slot numbers, an optional version, a hash and five status
 * flags, built on xa.h with ProtoImageSlotAdapter as ADAPTER. equals compares b() first and then
 * each field. hashCode folds the same fields in the same order with multiplier 37 and caches the
 * result in c. toString lists every field, passing version through d3_2.b and leaving it out when
 * null.
 */
package app.proto.messages

import androidx.camera.camera2.pipe.a_2
import app.util2.d3_2
import unnamed.ConcatHelpers

class ProtoImageSlot(
  val image: Long,
  val slot: Long,
  val version: String?,
  val hash: cf.m_2,
  val bootable: Boolean,
  val pending: Boolean,
  val confirmed: Boolean,
  val active: Boolean,
  val permanent: Boolean,
  unknownFields: cf.m_2
) : xa.h(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProtoImageSlot) return false
    val fields = b()
    if (fields != other.b()) return false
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
    // A result of 0 is never treated as cached, because c == 0 triggers the computation, so a hash
    // that truly comes out 0 is recomputed on each call.
    var result = this.c
    if (result == 0) {
      val withSlot = a_2.b(
        a_2.b(b().hashCode() * 37, 37, image),
        37,
        slot
      )
      val version = this.version
      val withVersion = (withSlot + (version?.hashCode() ?: 0)) * 37
      val withHash = (hash.hashCode() + withVersion) * 37
      val withBootable = ConcatHelpers.hashBoolean(bootable, withHash, 37)
      val withPending = ConcatHelpers.hashBoolean(pending, withBootable, 37)
      val withConfirmed = ConcatHelpers.hashBoolean(confirmed, withPending, 37)
      val withActive = ConcatHelpers.hashBoolean(active, withConfirmed, 37)
      // permanent is added last with no further multiply by 37; for example, with withActive 370
      // and permanent true, Boolean.hashCode gives 1231 and the result is 1601.
      result = permanent.hashCode() + withActive
      this.c = result
    }
    return result
  }

  override fun toString(): String {
    val list = ArrayList<String>()
    list.add("image=$image")
    list.add("slot=$slot")
    val version = this.version
    if (version != null) list.add("version=".toString() + d3_2.b(version))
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
      xa.f.LENGTH_DELIMITED,
      ProtoImageSlot::class,
      xa.r_2.PROTO_3,
      null,
    )
  }
}
