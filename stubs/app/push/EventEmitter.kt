/*
 * Stand-in for the push SDK's event emitter (a renamed internal, not served) that
 * androidx.camera.camera2.impl.ActionRunnable kinds 22 and 23 push a message through. Nothing in
 * this build creates one.
 */
package app.push

interface EventEmitter {
    fun notifySuccess(message: Any?)
}
