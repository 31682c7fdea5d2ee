/*
 * The Bluetooth plug-in: its method channel, the adapter and the GATT connections it keeps, and
 * the permission requests whose outcome the callbacks ConnectPermissionCallback,
 * AdapterPermissionCallback (adapter name, turn on, turn off, system devices) and
 * ScanPermissionCallback handle. A permission already granted answers the
 * callback at once; otherwise the activity asks for it and the callback gets the result.
 */
package com.lib.flutter_blue_plus;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.push.PushHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BluetoothPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        PluginRegistry.RequestPermissionsResultListener {
    // Start times of the recent scans, shared by every plug-in instance (see ScanPermissionCallback).
    public static final PushHelper SCAN_STARTS = new PushHelper(1);

    public Application application;
    public MethodChannel channel;
    public BluetoothManager bluetoothManager;
    /**
     * Set once the engine attaches. It is null when the system gives no Bluetooth manager or the
     * manager has no adapter.
     */
    public BluetoothAdapter bluetoothAdapter;
    // Whether a scan was started.
    public boolean scanStarted;
    /**
     * Null whenever no activity is attached. ensurePermission then answers any permission it would
     * have to ask for as denied, and the turn-on path of AdapterPermissionCallback launches its
     * prompt through this binding.
     */
    public ActivityPluginBinding activityBinding;
    // Connected, connecting and auto-connecting GATTs by remote id.
    public final ConcurrentHashMap<String, BluetoothGatt> connectedGatts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, BluetoothGatt> connectingGatts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, BluetoothGatt> autoConnectGatts = new ConcurrentHashMap<>();
    // The current scan's last advertisement and result count by remote id.
    public final ConcurrentHashMap<String, HashMap<String, Object>> lastAdvertisements = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Integer> advertisementCounts = new ConcurrentHashMap<>();
    // A connect call's extras by the identity hash of its GATT.
    public final ConcurrentHashMap<Integer, Map> connectExtras = new ConcurrentHashMap<>();
    // The current scan's options.
    public HashMap scanOptions = new HashMap();
    /**
     * Pending permission requests, each under its own request code until
     * onRequestPermissionsResult removes and runs it.
     */
    private final Map<Integer, PermissionResultCallback> permissionCallbacks = new ConcurrentHashMap<>();
    /**
     * Counts up from 1, so two requests in flight at the same time never share a code.
     */
    private int nextRequestCode = 1;
    /**
     * Built lazily by scanCallback() and then reused, so every scan start hands the scanner the
     * same object.
     */
    private ScanCallback scanCallback;

    // Moves a GATT between the connecting and connected maps and tells Dart of the change.
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String remoteId = gatt.getDevice().getAddress();
            // The connecting entry is dropped on every state change, whether the connection
            // succeeded or failed.
            connectingGatts.remove(remoteId);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectedGatts.put(remoteId, gatt);
            } else {
                connectedGatts.remove(remoteId);
                // Any state other than connected closes the GATT and drops it from the connected
                // map. autoConnectGatts and connectExtras are not touched here.
                gatt.close();
            }
            HashMap<String, Object> event = new HashMap<>();
            event.put("remote_id", remoteId);
            // The raw BluetoothProfile state, for example 2 for connected and 0 for disconnected.
            event.put("connection_state", newState);
            // The callback's status is sent under this key on every change, including a successful
            // connect.
            event.put("disconnect_reason_code", status);
            invokeMethodUIThread("OnConnectionStateChanged", event);
        }
    };

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        application = (Application) binding.getApplicationContext();
        bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        // This channel name is the one the Dart side calls through.
        channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_blue_plus/methods");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        // Every GATT left in the three maps is disconnected and closed when the engine detaches.
        closeAll(connectedGatts);
        closeAll(connectingGatts);
        closeAll(autoConnectGatts);
    }

    private void closeAll(ConcurrentHashMap<String, BluetoothGatt> gatts) {
        // ConcurrentHashMap iteration tolerates callbacks changing the map meanwhile; the clear
        // afterwards empties whatever remains.
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.disconnect();
            gatt.close();
        }
        gatts.clear();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change detaches and reattaches through the ordinary paths, so
        // activityBinding is briefly null.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Before Android 12 the Bluetooth permissions are granted at install.
        boolean runtime = Build.VERSION.SDK_INT >= 31;
        // Before API 31 the permission is null, which ensurePermission grants at once without
        // asking.
        String connect = runtime ? "android.permission.BLUETOOTH_CONNECT" : null;
        switch (call.method) {
            case "getAdapterName":
                ensurePermission(connect, new AdapterPermissionCallback(this, result, 0));
                return;
            case "turnOn":
                ensurePermission(connect, new AdapterPermissionCallback(this, result, 1));
                return;
            case "turnOff":
                ensurePermission(connect, new AdapterPermissionCallback(this, result, 2));
                return;
            case "getSystemDevices":
                // Kind 3 has no case of its own, so it reaches the default branch,
                // getSystemDevices.
                ensurePermission(connect, new AdapterPermissionCallback(this, result, 3));
                return;
            case "connect":
                // A missing or non-true auto_connect becomes false through Boolean.TRUE.equals.
                Boolean autoConnect = call.argument("auto_connect");
                ensurePermission(connect, new ConnectPermissionCallback(this, result, call.argument("remote_id"),
                        Boolean.TRUE.equals(autoConnect), call.argument("extras")));
                return;
            case "startScan":
                Integer scanMode = call.argument("android_scan_mode");
                Boolean legacy = call.argument("android_legacy");
                ensurePermission(runtime ? "android.permission.BLUETOOTH_SCAN" : null, new ScanPermissionCallback(this, result,
                        scanMode == null ? 0 : scanMode, Boolean.TRUE.equals(legacy), list(call, "with_services"),
                        list(call, "with_remote_ids"), list(call, "with_names"), list(call, "with_keywords"),
                        list(call, "with_msd"), list(call, "with_service_data"), call.arguments()));
                return;
            default:
                result.notImplemented();
        }
    }

    /**
     * An absent key gives an empty list, so the filter loops in ScanPermissionCallback run zero
     * times for it.
     */
    private static List list(MethodCall call, String key) {
        List value = call.argument(key);
        return value == null ? new ArrayList() : value;
    }

    // A null permission needs no asking. Without an activity the permission can't be asked for,
    // so it counts as denied.
    private void ensurePermission(String permission, PermissionResultCallback callback) {
        // The check runs against the application context, so it works with no activity attached.
        if (permission == null || application.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(permission, true);
            return;
        }
        if (activityBinding == null) {
            callback.onResult(permission, false);
            return;
        }
        int requestCode = nextRequestCode++;
        permissionCallbacks.put(requestCode, callback);
        activityBinding.getActivity().requestPermissions(new String[] {permission}, requestCode);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry makes each callback run at most once. An unknown code returns false
        // so other listeners can claim the result.
        PermissionResultCallback callback = permissionCallbacks.remove(requestCode);
        if (callback == null) {
            return false;
        }
        // Empty arrays, as from an interrupted request, count as denied and carry a null
        // permission.
        callback.onResult(permissions.length > 0 ? permissions[0] : null,
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        return true;
    }

    // Reports each device's advertisements to Dart: its first one, and every later one only when
    // the scan's options ask for continuous updates.
    public ScanCallback scanCallback() {
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult scanResult) {
                    String remoteId = scanResult.getDevice().getAddress();
                    HashMap<String, Object> advertisement = deviceMap(scanResult.getDevice());
                    advertisement.put("rssi", scanResult.getRssi());
                    // put returns the previous advertisement, so seen is true once this device has
                    // reported during the current scan. ScanPermissionCallback clears this map at
                    // each scan start.
                    boolean seen = lastAdvertisements.put(remoteId, advertisement) != null;
                    // Example: three results from one device with continuous_updates absent. The
                    // first is sent to Dart, the later two are not, and the count ends at 3.
                    advertisementCounts.merge(remoteId, 1, Integer::sum);
                    // Only a Boolean true counts; a missing key or any other value limits
                    // reporting to the first advertisement.
                    if (!seen || Boolean.TRUE.equals(scanOptions.get("continuous_updates"))) {
                        HashMap<String, Object> response = new HashMap<>();
                        ArrayList<Object> advertisements = new ArrayList<>();
                        advertisements.add(advertisement);
                        response.put("advertisements", advertisements);
                        invokeMethodUIThread("OnScanResponse", response);
                    }
                }
            };
        }
        return scanCallback;
    }

    private void invokeMethodUIThread(String method, HashMap<String, Object> arguments) {
        // The work is queued on the main looper, and this method returns without waiting for it.
        new Handler(Looper.getMainLooper()).post(new androidx.camera.core.impl.utils.b_2(this, method, arguments, 13));
    }

    public void log(LogLevel level, String message) {
        // The priority comes from the enum, for example 3 for DEBUG, and every message carries the
        // same tag.
        Log.println(level.priority, "[FBP-Android]", message);
    }

    public void log(LogLevel level, String event, String detail) {
        // Example: event "connect_gatt_null" with detail "remoteId=X" logs "connect_gatt_null:
        // remoteId=X".
        log(level, event + ": " + detail);
    }

    public static HashMap<String, Object> deviceMap(BluetoothDevice device) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("remote_id", device.getAddress());
        // getName can return null, and the map then holds null under "platform_name".
        map.put("platform_name", device.getName());
        return map;
    }

    // A 16- or 32-bit UUID is the Bluetooth base UUID with those bits; a full UUID stays.
    public static String fullUuid(Object uuid) {
        // A value that is not a String throws ClassCastException here; a null one throws at
        // length().
        String text = (String) uuid;
        if (text.length() == 4) {
            // Example: "180d" becomes "0000180d-0000-1000-8000-00805f9b34fb".
            return "0000" + text + "-0000-1000-8000-00805f9b34fb";
        }
        if (text.length() == 8) {
            // Example: "0000180d" becomes "0000180d-0000-1000-8000-00805f9b34fb".
            return text + "-0000-1000-8000-00805f9b34fb";
        }
        // Any other length, including a full 36-character UUID, is returned unchanged, with no
        // check on its format.
        return text;
    }
}
