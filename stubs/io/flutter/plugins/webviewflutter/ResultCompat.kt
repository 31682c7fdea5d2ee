/*
 * Stand-in for the Flutter web view plug-in's result wrapper (not served) that
 * androidx.camera.camera2.adapter.ResultHandler kind 8 hands on.
 */
package io.flutter.plugins.webviewflutter

class ResultCompat<T>
