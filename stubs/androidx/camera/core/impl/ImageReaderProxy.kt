/*
 * Stand-in for the camera library's image reader type (not served) whose image-available listener
 * app.components.CaptureNodeImageListener implements. No camera runs in this build.
 */
package androidx.camera.core.impl

interface ImageReaderProxy {
    fun interface OnImageAvailableListener {
        fun onImageAvailable(imageReader: ImageReaderProxy)
    }
}
