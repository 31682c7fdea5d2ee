/*
 * Hands the firmware upgrade library's state changes and failures on to its callback, which
 * BackgroundTask kinds 5 and 6 read as an UpdateController. Nothing in the tree creates one.
 */
package app.upgrade

interface UpgradeEventDispatcher {
    val callback: Any?
}
