/*
 * Stand-ins for the camera library's core types (not served): the image capture with its output
 * options and saved callback, whose static save hook androidx.camera.camera2.impl.ActionRunnable
 * kind 4 calls, its screen flash listener, the image processor's request, and the dynamic range that kinds 5 and 6 pass on. The camera library is not in this
 * build.
 */
package androidx.camera.core

import java.util.concurrent.Executor

abstract class ImageCapture {
    interface OutputFileOptions

    interface OnImageSavedCallback

    fun interface ScreenFlashListener {
        fun onCompleted()
    }

    companion object {
        @JvmStatic
        fun f(capture: ImageCapture, options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback): Unit =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

interface DynamicRange

interface ImageProcessor {
    interface Request
}
