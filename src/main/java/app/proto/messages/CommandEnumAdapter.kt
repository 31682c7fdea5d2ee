/*
 * Maps an integer value to an ImageOperation constant, 0 to NONE through 10 to
 * RESET_INTO_FIRMWARE_LOADER. For example, 7 gives REQUEST_MCU_MGR_PARAMETERS, and any number
 * outside 0 to 10, such as 11, gives null.
 */
package app.proto.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class CommandEnumAdapter(
    type: KClass<ImageOperation>,
    syntax: Syntax,
    default: ImageOperation?
) : EnumAdapter<ImageOperation>(
    type,
    syntax,
    default
) {
    override fun fromValue(value: Int): ImageOperation? = when (value) {
        0 -> ImageOperation.NONE
        1 -> ImageOperation.VALIDATE
        2 -> ImageOperation.UPLOAD
        3 -> ImageOperation.TEST
        4 -> ImageOperation.RESET
        5 -> ImageOperation.CONFIRM
        6 -> ImageOperation.SUCCESS
        7 -> ImageOperation.REQUEST_MCU_MGR_PARAMETERS
        8 -> ImageOperation.ERASE_APP_SETTINGS
        9 -> ImageOperation.BOOTLOADER_INFO
        10 -> ImageOperation.RESET_INTO_FIRMWARE_LOADER
        else -> null
    }
}
