/*
 * Records a change from oldState to newState, both ImageOperation values, plus a canceled flag.
 * Only newState has no default; oldState defaults to NONE, canceled to false and unknownFields to
 * cf.m_2.d. equals and hashCode cover b() and all three fields, and toString labels the text
 * ProtoUpdateStateChanges.
 */
package app.proto.messages

class UpdateStateChanges (
  val oldState: ImageOperation = ImageOperation.NONE,
  val newState: ImageOperation,
  val canceled: Boolean = false,
  unknownFields: cf.m_2 = cf.m_2.d
) : xa.h(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateStateChanges) return false
    val fields = b()
    if (fields != other.b()) return false
    if (oldState != other.oldState) return false
    if (newState != other.newState) return false
    return canceled == other.canceled
  }

  override fun hashCode(): Int {
    var result = this.c
    if (result == 0) {
      val base = b().hashCode() * 37
      val withOldState = (oldState.hashCode() + base) * 37
      val withNewState = (withOldState + newState.hashCode()) * 37
      // canceled adds 1231 when true or 1237 when false, with no final multiply; for example, if
      // withNewState were 0, the result would be 1231 or 1237.
      result = withNewState + canceled.hashCode()
      this.c = result
    }
    return result
  }

  override fun toString(): String {
    val list = ArrayList<String>()
    list.add("oldState=$oldState")
    list.add("newState=$newState")
    list.add("canceled=$canceled")
    return list.joinToString(separator = ", ", prefix = "ProtoUpdateStateChanges{", postfix = "}")
  }

  companion object {
    private const val serialVersionUID = 0L

    val ADAPTER: UpdateStateChangesAdapter = UpdateStateChangesAdapter(
      xa.f.LENGTH_DELIMITED,
      UpdateStateChanges::class,
      xa.r_2.PROTO_3,
      null
    )
  }
}
