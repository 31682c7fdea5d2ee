/*
 * Stand-in for the device-management library's firmware upgrade mode (not served), which
 * FirmwareUpgradeConfiguration carries: the steps after the upload (FirmwareUpgradeManager).
 */
package app.firmware

enum class FirmwareUpgradeMode {
    TEST_ONLY,
    CONFIRM_ONLY,
    TEST_AND_CONFIRM,
    UPLOAD_ONLY,
}
