/*
 * Maps the wire numbers 0 through 5 to LogLevel constants; any other number yields null.
 */
package app.proto.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class LogLevelAdapter(
  type: KClass<LogLevel>,
  syntax: Syntax,
  emptyValue: LogLevel
) : EnumAdapter<LogLevel>(type, syntax, emptyValue) {
  override fun fromValue(value: Int): LogLevel? = LogLevel.entries.firstOrNull { it.value == value }
}
