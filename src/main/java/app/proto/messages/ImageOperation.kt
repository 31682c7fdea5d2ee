/*
 * Lists the image operations, numbered 0 to 10 by the value given to each constant rather than by
 * declaration order. An ADAPTER is built from the class, the proto3 flag and NONE.
 */
package app.proto.messages

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ImageOperation(override val value: Int) : WireEnum {
  /**
   * No operation in progress
   */
  NONE(0),

  VALIDATE(1),

  /**
   * Uploading an image
   */
  UPLOAD(2),

  TEST(3),

  RESET(4),

  CONFIRM(5),

  SUCCESS(6),

  /**
   * Requesting MCU Mgr parameters
   */
  REQUEST_MCU_MGR_PARAMETERS(7),

  /**
   * Erasing app settings
   */
  ERASE_APP_SETTINGS(8),

  /**
   * Requesting bootloader info
   */
  BOOTLOADER_INFO(9),

  /**
   * Resetting into 'firmware loader'
   */
  RESET_INTO_FIRMWARE_LOADER(10),
  ;

  companion object {
    val ADAPTER: ProtoAdapter<ImageOperation> = CommandEnumAdapter(
      ImageOperation::class,
      Syntax.PROTO_3,
      NONE
    )
  }
}
