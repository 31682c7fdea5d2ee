/*
 * Maps the wire numbers 0 through 11 to LogCategory constants. Any other number, such as 12 or -1,
 * yields null.
 */
package app.proto.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class LogCategoryAdapter(
  type: KClass<LogCategory>,
  syntax: Syntax,
  emptyValue: LogCategory
) : EnumAdapter<LogCategory>(type, syntax, emptyValue) {
  /**
   * Each number here must match the value declared by its LogCategory constant, so a new constant
   * needs a new case.
   */
  override fun fromValue(value: Int): LogCategory? = when (value) {
    0 -> LogCategory.TRANSPORT
    1 -> LogCategory.CONFIG
    2 -> LogCategory.CRASH
    3 -> LogCategory.DEFAULT
    4 -> LogCategory.FS
    5 -> LogCategory.IMAGE
    6 -> LogCategory.LOG
    7 -> LogCategory.RUN_TEST
    8 -> LogCategory.STATS
    9 -> LogCategory.DFU
    10 -> LogCategory.SHELL
    11 -> LogCategory.SUIT
    else -> null
  }
}
