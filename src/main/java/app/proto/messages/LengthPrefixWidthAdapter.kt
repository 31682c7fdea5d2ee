/*
 * Maps the wire numbers 0 through 4 to LengthPrefixWidth constants; any other number yields null.
 */
package app.proto.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class LengthPrefixWidthAdapter(
    type: KClass<LengthPrefixWidth>,
    syntax: Syntax,
    default: LengthPrefixWidth
) : EnumAdapter<LengthPrefixWidth>(type, syntax, default) {
    override fun fromValue(value: Int): LengthPrefixWidth? = LengthPrefixWidth.entries.firstOrNull { it.value == value }
}
