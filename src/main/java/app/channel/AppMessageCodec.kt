/*
 * Lets a Flutter platform channel carry four app value types: writing emits a one-byte tag and
 * then the object's fields as a list, and reading matches the tag and rebuilds the object from
 * list positions. All other values use the standard encoding.
 */
package app.channel

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class AppMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (-0x7f).toByte() -> (readValue(buffer) as? List<Any>)?.let {
        // Fields are taken by position, so their order must match the list written for this tag.
        CacheEntryInfo(it[0] as Long, it[1] as Long, it[2] as Long, it[3] as String, it[4] as String)
      }
      (-0x7e).toByte() -> {
        (readValue(buffer) as? List<Any>)?.let {
          NamedStringMessage(it[0] as String?, it[1] as String, it[2] as String)
        }
      }
      (-0x7d).toByte() -> (readValue(buffer) as? List<Any>)?.let {
        KeyValuePair(it[0] as String, it[1] as String)
      }
      (-0x7c).toByte() -> (readValue(buffer) as? List<Any>)?.let {
        BinaryPayload(it[0] as String, it[1] as String, it[2] as ByteArray)
      }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (value) {
      is CacheEntryInfo -> {
        stream.write(0x81)
        writeValue(stream, value.toList())
      }
      is NamedStringMessage -> {
        stream.write(0x82)
        writeValue(stream, value.toList())
      }
      is KeyValuePair -> {
        stream.write(0x83)
        // Key then value, matching it[0] and it[1] on read.
        writeValue(stream, listOf(value.key, value.value))
      }
      is BinaryPayload -> {
        stream.write(0x84)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
