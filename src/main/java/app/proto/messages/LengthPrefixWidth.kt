/*
 * Enum of length prefix widths, each carrying the integer written on the wire; DISABLED(0) is the
 * adapter's default.
 */
package app.proto.messages

enum class LengthPrefixWidth(
    override val value: Int
) : xa.s_2 {
    DISABLED(0),
    TWO_BYTE(1),
    FOUR_BYTE(2),
    EIGHT_BYTE(3),
    SIXTEEN_BYTE(4);

    companion object {
        @JvmField
        val ADAPTER: xa.l_2 = LengthPrefixWidthAdapter(
            LengthPrefixWidth::class,
            xa.r_2.PROTO_3,
            DISABLED
        )
    }
}
