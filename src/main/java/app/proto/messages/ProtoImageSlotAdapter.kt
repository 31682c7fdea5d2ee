/*
 * Converts ProtoImageSlot to and from its tagged encoded form, with tag 1 image, 2 slot, 3
 * version, 4 hash and 5 to 9 the five flags. decode reads tags into locals and then builds the slot,
 * the two encodes write it, and encodedSize totals its encoded size. All four overrides must agree on these tag
 * numbers and on which default values are skipped, or the size from encodedSize will not match what is
 * written.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass
import java.io.IOException

class ProtoImageSlotAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  defaultValue: ProtoImageSlot?,
) : ProtoAdapter<ProtoImageSlot>(fieldEncoding, type, null, syntax, defaultValue) {

  @Throws(IOException::class)
  override fun decode(reader: ProtoReader): ProtoImageSlot {
    // Locals start at the defaults (0, false, null, ByteString.EMPTY), so a field missing from the input
    // keeps that value; for example, input carrying only tags 1 and 5 gives image set, bootable
    // true, slot 0, version null and hash ByteString.EMPTY.
    var hashValue: Any = ByteString.EMPTY
    // The token from reader.beginMessage() is handed to reader.endMessageAndGetUnknownFields once the loop ends, and that call's result
    // is passed as unknownFields.
    val token = reader.beginMessage()
    var bootable = false
    var pending = false
    var confirmed = false
    var active = false
    var permanent = false
    var slotValue = 0L
    var version: Any? = null
    var imageValue = 0L
    while (true) {
      val tag = reader.nextTag()
      // nextTag() returns -1 once no tags remain, which ends the loop.
      if (tag == -1) break
      val longAdapter = ProtoAdapter.INT64
      val boolAdapter = ProtoAdapter.BOOL
      // Unrecognised tags go to reader.readUnknownField(tag) instead of ending the decode; a tag seen twice keeps
      // the last value read.
      when (tag) {
        1 -> imageValue = (longAdapter.decode(reader) as Number).toLong()
        2 -> slotValue = (longAdapter.decode(reader) as Number).toLong()
        3 -> version = ProtoAdapter.STRING.decode(reader)
        4 -> hashValue = ProtoAdapter.BYTES.decode(reader)
        5 -> bootable = boolAdapter.decode(reader) as Boolean
        6 -> pending = boolAdapter.decode(reader) as Boolean
        7 -> confirmed = boolAdapter.decode(reader) as Boolean
        8 -> active = boolAdapter.decode(reader) as Boolean
        9 -> permanent = boolAdapter.decode(reader) as Boolean
        else -> reader.readUnknownField(tag)
      }
    }
    val unknownFields = reader.endMessageAndGetUnknownFields(token)
    return ProtoImageSlot(
      image = imageValue,
      slot = slotValue,
      version = version as String?,
      hash = hashValue as ByteString,
      bootable = bootable,
      pending = pending,
      confirmed = confirmed,
      active = active,
      permanent = permanent,
      unknownFields = unknownFields,
    )
  }

  override fun encode(writer: ProtoWriter, value: ProtoImageSlot) {
    val hash = value.hash
    val image = value.image
    val longAdapter = ProtoAdapter.INT64
    // Zero image, zero slot, false flags and a hash equal to ByteString.EMPTY are not written, so decoding
    // the output restores the same defaults.
    if (image != 0L) {
      longAdapter.encodeWithTag(writer, 1, image)
    }
    val slot = value.slot
    if (slot != 0L) {
      longAdapter.encodeWithTag(writer, 2, slot)
    }
    val version = value.version
    ProtoAdapter.STRING.encodeWithTag(writer, 3, version)
    if (hash != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, hash)
    }
    val bootable = value.bootable
    val boolAdapter = ProtoAdapter.BOOL
    if (bootable) {
      boolAdapter.encodeWithTag(writer, 5, bootable)
    }
    val pending = value.pending
    if (pending) boolAdapter.encodeWithTag(writer, 6, pending)
    val confirmed = value.confirmed
    if (confirmed) boolAdapter.encodeWithTag(writer, 7, confirmed)
    val active = value.active
    if (active) boolAdapter.encodeWithTag(writer, 8, active)
    val permanent = value.permanent
    if (permanent) boolAdapter.encodeWithTag(writer, 9, permanent)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Runs every step of d in the opposite order, starting with the unknown fields and ending with tag 1; a new
   * field must be added here in the reversed position too.
   */
  override fun encode(writer: ReverseProtoWriter, value: ProtoImageSlot) {
    val hash = value.hash
    writer.writeBytes(value.unknownFields)
    val permanent = value.permanent
    val boolAdapter = ProtoAdapter.BOOL
    if (permanent) {
      boolAdapter.encodeWithTag(writer, 9, permanent)
    }
    val active = value.active
    if (active) {
      boolAdapter.encodeWithTag(writer, 8, active)
    }
    val confirmed = value.confirmed
    if (confirmed) {
      boolAdapter.encodeWithTag(writer, 7, confirmed)
    }
    val pending = value.pending
    if (pending) {
      boolAdapter.encodeWithTag(writer, 6, pending)
    }
    val bootable = value.bootable
    if (bootable) {
      boolAdapter.encodeWithTag(writer, 5, bootable)
    }
    if (hash != ByteString.EMPTY) {
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, hash)
    }
    val version = value.version
    ProtoAdapter.STRING.encodeWithTag(writer, 3, version)
    val slot = value.slot
    val longAdapter = ProtoAdapter.INT64
    if (slot != 0L) {
      longAdapter.encodeWithTag(writer, 2, slot)
    }
    val image = value.image
    if (image != 0L) {
      longAdapter.encodeWithTag(writer, 1, image)
    }
  }

  override fun encodedSize(value: ProtoImageSlot): Int {
    val hash = value.hash
    // Starts from the unknown fields' size and adds each field's size under the same skip conditions that encode uses.
    var size = value.unknownFields.size
    val image = value.image
    val longAdapter = ProtoAdapter.INT64
    if (image != 0L) {
      size += longAdapter.encodedSizeWithTag(1, image)
    }
    val slot = value.slot
    if (slot != 0L) {
      size += longAdapter.encodedSizeWithTag(2, slot)
    }
    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.version)
    if (hash != ByteString.EMPTY) {
      size += ProtoAdapter.BYTES.encodedSizeWithTag(4, hash)
    }
    val bootable = value.bootable
    val boolAdapter = ProtoAdapter.BOOL
    if (bootable) {
      size += boolAdapter.encodedSizeWithTag(5, bootable)
    }
    val pending = value.pending
    if (pending) {
      size += boolAdapter.encodedSizeWithTag(6, pending)
    }
    val confirmed = value.confirmed
    if (confirmed) {
      size += boolAdapter.encodedSizeWithTag(7, confirmed)
    }
    val active = value.active
    if (active) {
      size += boolAdapter.encodedSizeWithTag(8, active)
    }
    val permanent = value.permanent
    if (permanent) {
      size += boolAdapter.encodedSizeWithTag(9, permanent)
    }
    return size
  }

  override fun redact(value: ProtoImageSlot): ProtoImageSlot = throw UnsupportedOperationException("no redacted fields")
}
