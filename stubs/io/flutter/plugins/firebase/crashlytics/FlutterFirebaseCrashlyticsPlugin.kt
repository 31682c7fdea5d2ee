/*
 * Stand-in for the Firebase crash-reporting Flutter plug-in (not served): the static hooks that
 * androidx.camera.camera2.impl.ActionRunnable kind 17 and androidx.camera.core.impl.utils.b_2 kinds
 * 23 and 24 run calls through, and the Dart error it reports. No Firebase is in this build.
 */
package io.flutter.plugins.firebase.crashlytics

import android.os.Handler
import com.google.android.gms.tasks.TaskCompletionSource

abstract class FlutterFirebaseCrashlyticsPlugin {
    companion object {
        @JvmStatic
        fun i(plugin: FlutterFirebaseCrashlyticsPlugin, arguments: Map<*, *>, handler: Handler, source: TaskCompletionSource<*>): Unit =
            throw UnsupportedOperationException("no Firebase in this build")

        @JvmStatic
        fun d(plugin: FlutterFirebaseCrashlyticsPlugin, arguments: Map<*, *>, source: TaskCompletionSource<*>): Unit =
            throw UnsupportedOperationException("no Firebase in this build")

        @JvmStatic
        fun a(plugin: FlutterFirebaseCrashlyticsPlugin, source: TaskCompletionSource<*>, request: components.PluginRequest): Unit =
            throw UnsupportedOperationException("no Firebase in this build")
    }
}

class FlutterError(message: String?) : Exception(message)
