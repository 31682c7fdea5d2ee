/*
 * Records a change from oldState to newState, both ImageOperation values, plus a canceled flag.
 * Only newState has no default; oldState defaults to NONE, canceled to false and unknownFields to
 * empty bytes. equals and hashCode cover the unknown fields and all three fields, and toString labels the text
 * ProtoUpdateStateChanges.
 */
package app.proto.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import okio.ByteString

class UpdateStateChanges (
  val oldState: ImageOperation = ImageOperation.NONE,
  val newState: ImageOperation,
  val canceled: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateStateChanges, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateStateChanges) return false
    val fields = unknownFields
    if (fields != other.unknownFields) return false
    if (oldState != other.oldState) return false
    if (newState != other.newState) return false
    return canceled == other.canceled
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      val base = unknownFields.hashCode() * 37
      val withOldState = (oldState.hashCode() + base) * 37
      val withNewState = (withOldState + newState.hashCode()) * 37
      // canceled adds 1231 when true or 1237 when false, with no final multiply; for example, if
      // withNewState were 0, the result would be 1231 or 1237.
      result = withNewState + canceled.hashCode()
      super.hashCode = result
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

    val ADAPTER: ProtoOperationPairAdapter = ProtoOperationPairAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      UpdateStateChanges::class,
      Syntax.PROTO_3,
      null
    )
  }
}
