/*
 * Stand-in for the media player library's spherical surface view (not on the class path): the
 * static hook that app.codec.DispatchRunnable kind 23 calls.
 */
package androidx.media3.exoplayer.video.spherical

import android.graphics.SurfaceTexture

abstract class SphericalGLSurfaceView {
    companion object {
        @JvmStatic
        fun b(view: SphericalGLSurfaceView, texture: SurfaceTexture): Any? =
            throw UnsupportedOperationException("no media player library in this build")
    }
}
