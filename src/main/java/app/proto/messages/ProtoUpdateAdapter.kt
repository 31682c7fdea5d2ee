/*
 * Converts UpdateStateChangesStreamArg to and from its tagged form: tag 1 uuid, tag 2 done, tag 3
 * an error handled by ProtoUpdateInfo.ADAPTER and tag 4 a nested UpdateStateChanges. b decodes
 * into locals and builds the result. d writes tags 1 to 4 and then v.b(), e writes v.b() first and
 * then tags 4 down to 1, and h sums the sizes that d would write.
 */
package app.proto.messages

import java.io.IOException

class ProtoUpdateAdapter(
  fieldEncoding: xa.f,
  type: dd.c<*>,
  syntax: xa.r_2,
  defaultValue: Any?,
) : xa.l_2(fieldEncoding, type, syntax, defaultValue) {

  @Throws(IOException::class)
  override fun b(reader: xa.m_2): Any {
    val token = reader.d()
    // Defaults are uuid "", done false and both nested messages null, so input with only tag 2
    // yields done true, an empty uuid and neither an error nor a state change.
    var uuid: Any = ""
    var error: Any? = null
    var done = false
    var updateStateChanges: Any? = null
    while (true) {
      val tag = reader.g()
      if (tag == -1) break
      if (tag != 1) {
        if (tag != 2) {
          if (tag != 3) {
            if (tag != 4) {
              reader.j(tag)
            } else {
              // Nested messages are decoded by their own ADAPTER and cast only when the result is
              // built.
              updateStateChanges = UpdateStateChanges.ADAPTER.b(reader)
            }
          } else {
            error = ProtoUpdateInfo.ADAPTER.b(reader)
          }
        } else {
          done = xa.l_2.f_2.b(reader) as Boolean
        }
      } else {
        uuid = xa.l_2.n.b(reader)
      }
    }
    val unknownFields = reader.e(token)
    return UpdateStateChangesStreamArg(
      uuid = uuid as String,
      done = done,
      error = error as ProtoUpdateInfo?,
      updateStateChanges = updateStateChanges as UpdateStateChanges?,
      unknownFields = unknownFields
    )
  }

  override fun d(writer: v0.a_2, value: Any) {
    val v = value as UpdateStateChangesStreamArg
    val uuid = v.uuid
    if (uuid != "") {
      xa.l_2.n.f(writer, 1, uuid)
    }
    val done = v.done
    if (done) {
      val flag = done
      xa.l_2.f_2.f(writer, 2, flag)
    }
    val error = v.error
    // error and updateStateChanges are written only when non-null, and h skips them under the same
    // conditions.
    if (error != null) {
      ProtoUpdateInfo.ADAPTER.f(writer, 3, error)
    }
    val updateStateChanges = v.updateStateChanges
    if (updateStateChanges != null) {
      UpdateStateChanges.ADAPTER.f(writer, 4, updateStateChanges)
    }
    writer.d(v.b())
  }

  /**
   * Keep these steps the exact reverse of d when adding a field.
   */
  override fun e(writer: xa.p_2, value: Any) {
    val v = value as UpdateStateChangesStreamArg
    val uuid = v.uuid
    writer.d(v.b())
    val updateStateChanges = v.updateStateChanges
    if (updateStateChanges != null) {
      UpdateStateChanges.ADAPTER.g(writer, 4, updateStateChanges)
    }
    val error = v.error
    if (error != null) {
      ProtoUpdateInfo.ADAPTER.g(writer, 3, error)
    }
    val done = v.done
    if (done) {
      val flag = done
      xa.l_2.f_2.g(writer, 2, flag)
    }
    if (uuid != "") {
      xa.l_2.n.g(writer, 1, uuid)
    }
  }

  override fun h(value: Any): Int {
    val v = value as UpdateStateChangesStreamArg
    val uuid = v.uuid
    var size = v.b().e()
    if (uuid != "") {
      size += xa.l_2.n.i(1, uuid)
    }
    val done = v.done
    if (done) {
      val flag = done
      size += xa.l_2.f_2.i(2, flag)
    }
    val error = v.error
    if (error != null) {
      size += ProtoUpdateInfo.ADAPTER.i(3, error)
    }
    val updateStateChanges = v.updateStateChanges
    if (updateStateChanges != null) {
      size += UpdateStateChanges.ADAPTER.i(4, updateStateChanges)
    }
    return size
  }
}
