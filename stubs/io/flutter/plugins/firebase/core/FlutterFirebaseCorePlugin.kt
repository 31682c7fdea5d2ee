/*
 * Stand-ins for the Firebase core Flutter plug-in (not served): its options message and the static
 * hooks that androidx.camera.camera2.impl.ActionRunnable kind 16 initializes an app through and
 * androidx.camera.core.impl.utils.b_2 kind 22 runs. No Firebase is in this build.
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

        @JvmStatic
        fun n(plugin: FlutterFirebaseCorePlugin, request: components.PluginRequest, source: TaskCompletionSource<*>): Unit =
            throw UnsupportedOperationException("no Firebase in this build")
    }
}
