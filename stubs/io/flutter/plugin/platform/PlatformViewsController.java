/*
 * Stand-in for the Flutter engine's platform views controller: only the static hook that
 * DispatchRunnable kind 7 runs. No platform views are in this engine stand-in.
 */
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void b(PlatformViewsController controller) {
        throw new UnsupportedOperationException("no platform views in this engine stand-in");
    }
}
