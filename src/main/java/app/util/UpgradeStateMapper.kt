/*
 * Maps a state of the firmware upgrade library to the ImageOperation that the update events carry;
 * both name the same steps.
 */
package app.util

import app.proto.messages.ImageOperation

object UpgradeStateMapper {
    @JvmStatic
    fun toProto(state: rb.c): ImageOperation = ImageOperation.valueOf(state.name)
}
