/*
 * Converts ProtoListImagesResponse to and from its tagged form, with tag 1 the uuid, tag 2 the
 * existing flag and tag 3 one ProtoImageSlot per occurrence. b decodes, d writes forward, e writes
 * the same steps reversed and h sums the sizes. All four must agree on the tags and on which
 * defaults are skipped.
 */
package app.proto.messages

import java.io.IOException

class ProtoListImagesResponseAdapter(
  fieldEncoding: xa.f,
  type: dd.c<*>,
  syntax: xa.r_2,
  defaultValue: Any?,
) : xa.l_2(fieldEncoding, type, syntax, defaultValue) {

  @Throws(IOException::class)
  override fun b(reader: xa.m_2): Any {
    val images = ArrayList<ProtoImageSlot>()
    val token = reader.d()
    // uuid starts as "" so the String cast below still succeeds when tag 1 is absent.
    var uuid: Any = ""
    var existing = false
    while (true) {
      val tag = reader.g()
      if (tag == -1) break
      if (tag != 1) {
        if (tag != 2) {
          if (tag != 3) {
            reader.j(tag)
          } else {
            // Each tag 3 appends one slot decoded by ProtoImageSlot.ADAPTER, so the list keeps the
            // order of the input.
            images.add(ProtoImageSlot.ADAPTER.b(reader) as ProtoImageSlot)
          }
        } else {
          existing = xa.l_2.f_2.b(reader) as Boolean
        }
      } else {
        uuid = xa.l_2.n.b(reader)
      }
    }
    val unknownFields = reader.e(token)
    return ProtoListImagesResponse(uuid as String, existing, images, unknownFields)
  }

  override fun d(writer: v0.a_2, value: Any) {
    val v = value as ProtoListImagesResponse
    val uuid = v.uuid
    // An empty uuid and a false existing are not written, while the images list is always handed
    // to ProtoImageSlot.ADAPTER.a().
    if (uuid != "") {
      xa.l_2.n.f(writer, 1, uuid)
    }
    val existing = v.existing
    if (existing) {
      val flag = existing
      xa.l_2.f_2.f(writer, 2, flag)
    }
    ProtoImageSlot.ADAPTER.a().f(writer, 3, v.images)
    writer.d(v.b())
  }

  override fun e(writer: xa.p_2, value: Any) {
    val v = value as ProtoListImagesResponse
    val uuid = v.uuid
    writer.d(v.b())
    ProtoImageSlot.ADAPTER.a().g(writer, 3, v.images)
    val existing = v.existing
    if (existing) {
      val flag = existing
      xa.l_2.f_2.g(writer, 2, flag)
    }
    if (uuid != "") {
      xa.l_2.n.g(writer, 1, uuid)
    }
  }

  override fun h(value: Any): Int {
    val v = value as ProtoListImagesResponse
    var size = v.b().e()
    val uuid = v.uuid
    if (uuid != "") {
      size += xa.l_2.n.i(1, uuid)
    }
    val existing = v.existing
    if (existing) {
      val flag = existing
      size += xa.l_2.f_2.i(2, flag)
    }
    return size + ProtoImageSlot.ADAPTER.a().i(3, v.images)
  }
}
