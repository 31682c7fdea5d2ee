/*
 * Stand-ins for the Firebase core Flutter plug-in (not served): its options message and the static
 * hook that androidx.camera.camera2.impl.ActionRunnable kind 16 initializes an app through. No
 * Firebase is in this build.
 */
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource

class GeneratedAndroidFirebaseCore {
    interface CoreFirebaseOptions
}

abstract class FlutterFirebaseCorePlugin {
    companion object {
        @JvmStatic
        fun k(plugin: FlutterFirebaseCorePlugin, options: GeneratedAndroidFirebaseCore.CoreFirebaseOptions, appName: String, source: TaskCompletionSource<*>): Unit =
            throw UnsupportedOperationException("no Firebase in this build")
    }
}
