/*
 * Stand-in for the Flutter engine's PluginRegistry listener types that plug-ins register on
 * their activity binding.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
