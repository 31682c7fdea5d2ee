/*
 * Stand-ins for the camera library's capture callback and capture failure (not served) that
 * androidx.camera.camera2.impl.ActionRunnable kinds 1 and 3 pass on.
 */
package androidx.camera.core.impl

interface CameraCaptureCallback

interface CameraCaptureFailure
