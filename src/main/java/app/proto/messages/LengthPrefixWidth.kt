/*
 * Enum of length prefix widths, each carrying the integer written on the wire; DISABLED(0) is the
 * adapter's default.
 */
package app.proto.messages

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class LengthPrefixWidth(
    override val value: Int
) : WireEnum {
    DISABLED(0),
    TWO_BYTE(1),
    FOUR_BYTE(2),
    EIGHT_BYTE(3),
    SIXTEEN_BYTE(4);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<LengthPrefixWidth> = LengthPrefixWidthAdapter(
            LengthPrefixWidth::class,
            Syntax.PROTO_3,
            DISABLED
        )
    }
}
