/*
 * Stand-in for the firmware upgrade library's upgrade states (a renamed internal of a BLE library
 * that is not served), with the steps that ImageOperation names.
 */
package rb

enum class c {
    NONE,
    VALIDATE,
    UPLOAD,
    TEST,
    RESET,
    CONFIRM,
    SUCCESS,
    REQUEST_MCU_MGR_PARAMETERS,
    ERASE_APP_SETTINGS,
    BOOTLOADER_INFO,
    RESET_INTO_FIRMWARE_LOADER,
}
