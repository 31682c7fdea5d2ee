/*
 * Stand-in for the Firebase crash-reporting Flutter plug-in (not served): the static hook that
 * androidx.camera.camera2.impl.ActionRunnable kind 17 runs a call through. No Firebase is in this
 * build.
 */
package io.flutter.plugins.firebase.crashlytics

import android.os.Handler
import com.google.android.gms.tasks.TaskCompletionSource

abstract class FlutterFirebaseCrashlyticsPlugin {
    companion object {
        @JvmStatic
        fun i(plugin: FlutterFirebaseCrashlyticsPlugin, arguments: Map<*, *>, handler: Handler, source: TaskCompletionSource<*>): Unit =
            throw UnsupportedOperationException("no Firebase in this build")
    }
}
