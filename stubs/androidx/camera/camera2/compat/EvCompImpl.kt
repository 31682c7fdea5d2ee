/*
 * Stand-in for the camera library's exposure compensation control (not served): the renamed
 * static hook that androidx.camera.camera2.adapter.ResultHandler kind 2 forwards to, and the
 * completion it passes. The camera library is not in this build: the hook throws.
 */
package androidx.camera.camera2.compat

abstract class EvCompImpl {
    companion object {
        @JvmStatic
        fun a(control: EvCompImpl, completion: `EvCompImpl$applyAsync$3`, cause: Throwable?): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

interface `EvCompImpl$applyAsync$3`
