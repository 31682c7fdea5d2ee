/*
 * Stand-in for the camera library's redirectable live data (not served): the static hook that
 * b_2 kind 0 runs when its source changes. It throws.
 */
package androidx.camera.core.impl.utils

import androidx.lifecycle.LiveData

class MappingRedirectableLiveData<T> : LiveData<T>() {
    companion object {
        @JvmStatic
        fun a(source: LiveData<*>, liveData: MappingRedirectableLiveData<*>, target: LiveData<*>): Unit =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
