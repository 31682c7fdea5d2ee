/*
 * Hands the firmware upgrade library's state changes and failures on to its callback, which
 * BackgroundTask kinds 5 and 6 read as an UpdateController. The library's upgrade manager is one
 * (the stand-in ble.FirmwareUpgradeManager).
 */
package app.upgrade

interface UpgradeEventDispatcher {
    val callback: Any?
}
