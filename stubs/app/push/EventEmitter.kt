/*
 * The event sender (a renamed internal, not in the tree) that
 * androidx.camera.camera2.impl.ActionRunnable kinds 22 and 23 push a message through:
 * DeviceManagementPlugin's upload event sender is one.
 */
package app.push

interface EventEmitter {
    fun notifySuccess(message: Any?)
}
