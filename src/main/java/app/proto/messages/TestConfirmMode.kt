/*
 * Proto3 enum for the test and confirm mode, where each constant carries its wire number.
 * TEST_ONLY, number 0, is the adapter's default.
 */
package app.proto.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class TestConfirmMode(
    override val value: Int,
) : WireEnum {
    TEST_ONLY(0),
    CONFIRM_ONLY(1),
    TEST_AND_CONFIRM(2),
    UPLOAD_ONLY(3),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TestConfirmMode> = object : EnumAdapter<TestConfirmMode>(
            TestConfirmMode::class,
            Syntax.PROTO_3,
            TEST_ONLY
        ) {
            // Searches the constants in order by number. It returns null for an unknown number,
            // and decoding then throws EnumConstantNotFoundException.
            override fun fromValue(value: Int): TestConfirmMode? =
                entries.firstOrNull { it.value == value }
        }
    }
}
