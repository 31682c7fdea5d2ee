/*
 * Stand-ins for the camera library's use-case adapter types (not served): the capture callback
 * container and the capture result adapter that androidx.camera.camera2.impl.ActionRunnable kinds 0
 * to 3 hand on. No job of this build runs them.
 */
package androidx.camera.camera2.adapter

abstract class CameraUseCaseAdapter {
    interface CaptureCallbackContainer
}

interface CaptureResultAdapter
