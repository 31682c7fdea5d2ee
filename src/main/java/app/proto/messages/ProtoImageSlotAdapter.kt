/*
 * Converts ProtoImageSlot to and from its tagged encoded form, with tag 1 image, 2 slot, 3
 * version, 4 hash and 5 to 9 the five flags. b reads tags into locals and then builds the slot, d
 * and e write it, and h totals its encoded size. All four overrides must agree on these tag
 * numbers and on which default values are skipped, or the size from h will not match what is
 * written.
 */
package app.proto.messages

import java.io.IOException

class ProtoImageSlotAdapter(
  fieldEncoding: xa.f,
  type: dd.c<*>,
  syntax: xa.r_2,
  defaultValue: Any?,
) : xa.l_2(fieldEncoding, type, syntax, defaultValue) {

  @Throws(IOException::class)
  override fun b(reader: xa.m_2): Any {
    // Locals start at the defaults (0, false, null, cf.m_2.d), so a field missing from the input
    // keeps that value; for example, input carrying only tags 1 and 5 gives image set, bootable
    // true, slot 0, version null and hash cf.m_2.d.
    var hashValue: Any = cf.m_2.d
    // The token from reader.d() is handed to reader.e once the loop ends, and that call's result
    // is passed as unknownFields.
    val token = reader.d()
    var bootable = false
    var pending = false
    var confirmed = false
    var active = false
    var permanent = false
    var slotValue = 0L
    var version: Any? = null
    var imageValue = 0L
    while (true) {
      val tag = reader.g()
      // g() returns -1 once no tags remain, which ends the loop.
      if (tag == -1) break
      val longAdapter = xa.l_2.j_2
      val boolAdapter = xa.l_2.f_2
      // Unrecognised tags go to reader.j(tag) instead of ending the decode; a tag seen twice keeps
      // the last value read.
      when (tag) {
        1 -> imageValue = (longAdapter.b(reader) as Number).toLong()
        2 -> slotValue = (longAdapter.b(reader) as Number).toLong()
        3 -> version = xa.l_2.n.b(reader)
        4 -> hashValue = xa.l_2.m.b(reader)
        5 -> bootable = boolAdapter.b(reader) as Boolean
        6 -> pending = boolAdapter.b(reader) as Boolean
        7 -> confirmed = boolAdapter.b(reader) as Boolean
        8 -> active = boolAdapter.b(reader) as Boolean
        9 -> permanent = boolAdapter.b(reader) as Boolean
        else -> reader.j(tag)
      }
    }
    val unknownFields = reader.e(token)
    return ProtoImageSlot(
      image = imageValue,
      slot = slotValue,
      version = version as String?,
      hash = hashValue as cf.m_2,
      bootable = bootable,
      pending = pending,
      confirmed = confirmed,
      active = active,
      permanent = permanent,
      unknownFields = unknownFields,
    )
  }

  override fun d(writer: v0.a_2, value: Any) {
    val v = value as ProtoImageSlot
    val hash = v.hash
    val image = v.image
    val longAdapter = xa.l_2.j_2
    // Zero image, zero slot, false flags and a hash equal to cf.m_2.d are not written, so decoding
    // the output restores the same defaults.
    if (image != 0L) {
      longAdapter.f(writer, 1, image)
    }
    val slot = v.slot
    if (slot != 0L) {
      longAdapter.f(writer, 2, slot)
    }
    val version = v.version
    xa.l_2.n.f(writer, 3, version)
    if (hash != cf.m_2.d) {
      xa.l_2.m.f(writer, 4, hash)
    }
    val bootable = v.bootable
    val boolAdapter = xa.l_2.f_2
    if (bootable) {
      boolAdapter.f(writer, 5, bootable)
    }
    val pending = v.pending
    if (pending) boolAdapter.f(writer, 6, pending)
    val confirmed = v.confirmed
    if (confirmed) boolAdapter.f(writer, 7, confirmed)
    val active = v.active
    if (active) boolAdapter.f(writer, 8, active)
    val permanent = v.permanent
    if (permanent) boolAdapter.f(writer, 9, permanent)
    writer.d(v.b())
  }

  /**
   * Runs every step of d in the opposite order, starting with v.b() and ending with tag 1; a new
   * field must be added here in the reversed position too.
   */
  override fun e(writer: xa.p_2, value: Any) {
    val v = value as ProtoImageSlot
    val hash = v.hash
    writer.d(v.b())
    val permanent = v.permanent
    val boolAdapter = xa.l_2.f_2
    if (permanent) {
      boolAdapter.g(writer, 9, permanent)
    }
    val active = v.active
    if (active) {
      boolAdapter.g(writer, 8, active)
    }
    val confirmed = v.confirmed
    if (confirmed) {
      boolAdapter.g(writer, 7, confirmed)
    }
    val pending = v.pending
    if (pending) {
      boolAdapter.g(writer, 6, pending)
    }
    val bootable = v.bootable
    if (bootable) {
      boolAdapter.g(writer, 5, bootable)
    }
    if (hash != cf.m_2.d) {
      xa.l_2.m.g(writer, 4, hash)
    }
    val version = v.version
    xa.l_2.n.g(writer, 3, version)
    val slot = v.slot
    val longAdapter = xa.l_2.j_2
    if (slot != 0L) {
      longAdapter.g(writer, 2, slot)
    }
    val image = v.image
    if (image != 0L) {
      longAdapter.g(writer, 1, image)
    }
  }

  override fun h(value: Any): Int {
    val v = value as ProtoImageSlot
    val hash = v.hash
    // Starts from b().e() and adds each field's size under the same skip conditions that d uses.
    var size = v.b().e()
    val image = v.image
    val longAdapter = xa.l_2.j_2
    if (image != 0L) {
      size += longAdapter.i(1, image)
    }
    val slot = v.slot
    if (slot != 0L) {
      size += longAdapter.i(2, slot)
    }
    size += xa.l_2.n.i(3, v.version)
    if (hash != cf.m_2.d) {
      size += xa.l_2.m.i(4, hash)
    }
    val bootable = v.bootable
    val boolAdapter = xa.l_2.f_2
    if (bootable) {
      size += boolAdapter.i(5, bootable)
    }
    val pending = v.pending
    if (pending) {
      size += boolAdapter.i(6, pending)
    }
    val confirmed = v.confirmed
    if (confirmed) {
      size += boolAdapter.i(7, confirmed)
    }
    val active = v.active
    if (active) {
      size += boolAdapter.i(8, active)
    }
    val permanent = v.permanent
    if (permanent) {
      size += boolAdapter.i(9, permanent)
    }
    return size
  }
}
