/*
 * Lists the log categories with the fixed numbers used on the wire. TRANSPORT, at 0, is the
 * default that encoders leave out and decoders assume, and LogCategoryAdapter maps the numbers
 * back to these constants.
 */
package app.proto.messages

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class LogCategory(
  override val value: Int,
) : WireEnum {
  TRANSPORT(0),

  CONFIG(1),

  CRASH(2),

  DEFAULT(3),

  FS(4),

  IMAGE(5),

  LOG(6),

  RUN_TEST(7),

  STATS(8),

  DFU(9),

  SHELL(10),

  SUIT(11);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LogCategory> = LogCategoryAdapter(
      type = LogCategory::class,
      syntax = Syntax.PROTO_3,
      emptyValue = TRANSPORT
    )
  }
}
