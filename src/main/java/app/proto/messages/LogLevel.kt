/*
 * Lists the log levels with their wire numbers, from DEBUG at 0, the default that is left out when
 * encoding, up to ERROR at 5. The companion ADAPTER converts between the numbers and the
 * constants.
 */
package app.proto.messages

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class LogLevel(
  override val value: Int,
) : WireEnum {
  DEBUG(0),

  VERBOSE(1),

  INFO(2),

  APPLICATION(3),

  WARNING(4),

  ERROR(5);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LogLevel> = LogLevelAdapter(
      type = LogLevel::class,
      syntax = Syntax.PROTO_3,
      emptyValue = DEBUG
    )
  }
}
