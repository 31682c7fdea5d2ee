/*
 * Stand-in for the camera library's lifecycle camera (not served): the static hook that
 * app.codec.DispatchRunnable kind 12 calls. No camera library is in this build.
 */
package androidx.camera.lifecycle

import androidx.camera.core.SessionConfig
import androidx.camera.core.featuregroup.impl.ResolvedFeatureGroup

abstract class LifecycleCamera {
    companion object {
        @JvmStatic
        fun a(group: ResolvedFeatureGroup, config: SessionConfig): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
