/*
 * The app's one activity, the Flutter host: configureFlutterEngine creates every platform channel
 * and adds every plug-in that the Dart side talks to.
 */
package com.app.heygo

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
    }
}
