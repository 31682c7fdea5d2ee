/*
 * Stand-in for the camera library's metadata (not served) that ThunkInvoker kind 2 passes on.
 */
package androidx.camera.camera2.pipe

interface CameraMetadata
