/*
 * The outcome of the Bluetooth plug-in's permission request: the permission asked for and whether
 * it was granted.
 */
package com.lib.flutter_blue_plus;

public interface PermissionResultCallback {
    void onResult(String permission, boolean granted);
}
