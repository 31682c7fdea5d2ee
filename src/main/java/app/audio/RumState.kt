/*
 * Whether the RUM SDK was started in this process: BridgeMethodHandler starts it once and forwards
 * Dart exceptions to it only after that.
 */
package app.audio

object RumState {
    var started = false
}
