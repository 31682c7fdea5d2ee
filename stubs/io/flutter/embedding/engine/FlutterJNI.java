/*
 * Stand-in for the Flutter engine's native bridge: only the static hook that PrefsHolder's log
 * role calls, which throws, as no engine runs here.
 */
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public static void a(String message) {
        throw new UnsupportedOperationException("no Flutter engine in this build");
    }
}
