/*
 * Handles a permission-request outcome for one of four adapter actions, chosen by kind at
 * construction, and replies once through the captured Result. Kind 0 returns the adapter name, 1
 * asks to enable Bluetooth, 2 disables it, and any other value lists devices connected over GATT.
 */
package com.lib.flutter_blue_plus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 适配器相关的权限回调。kind: 0 name, 1 turnOn, 2 turnOff, 其余 getSystemDevices。
 */
public final class AdapterPermissionCallback implements PermissionResultCallback {
   public final int kind;
   public final BluetoothPlugin plugin;
   public final MethodChannel.Result result;

   public AdapterPermissionCallback(BluetoothPlugin plugin, MethodChannel.Result result, int kind) {
      this.kind = kind;
      this.plugin = plugin;
      this.result = result;
   }

   @Override
   public void onResult(String permission, boolean granted) {
      switch (kind) {
         case 0:
            // The name path never checks granted. A null adapter gives "N/A" and a null name gives
            // an empty string.
            String name;
            BluetoothAdapter adapter = plugin.bluetoothAdapter;
            if (adapter != null) {
               name = adapter.getName();
            } else {
               name = "N/A";
            }
            if (name == null) {
               name = "";
            }
            result.success(name);
            return;
         case 1:
            if (!granted) {
               StringBuilder sb = new StringBuilder();
               sb.append("Permission ");
               sb.append(permission);
               sb.append(" required to turn Bluetooth on");
               String message = sb.toString();
               result.error("turnOn", message, null);
               return;
            }
            else if(plugin.bluetoothAdapter.isEnabled()){
               // When Bluetooth is already enabled the reply is false, meaning no enable request
               // was needed.
               result.success(false);
               return;
            }
            else{
                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                int requestCode = 13106;
                // The true reply is sent as soon as the system enable prompt is launched, before
                // the user answers it.
                plugin.activityBinding.getActivity().startActivityForResult(intent, requestCode);
                result.success(true);
                return;
            }
         case 2:
            if (!granted) {
               StringBuilder sb = new StringBuilder();
               sb.append("Permission ");
               sb.append(permission);
               sb.append(" required to turn Bluetooth off");
               String message = sb.toString();
               result.error("turnOff", message, null);
               return;
            }
            // An adapter that is already off counts as success; otherwise the reply is whatever
            // disable() returns.
            if (!plugin.bluetoothAdapter.isEnabled()) {
               result.success(true);
               return;
            }
            result.success(plugin.bluetoothAdapter.disable());
            return;
         default:
            if (!granted) {
               StringBuilder sb = new StringBuilder();
               sb.append("Permission ");
               sb.append(permission);
               sb.append(" required to get system devices");
               String message = sb.toString();
               result.error("getSystemDevices", message, null);
               return;
            }
            // Each device is converted by BluetoothPlugin.deviceMap, and the list is returned under
            // the "devices" key.
            List<BluetoothDevice> devices = plugin.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            ArrayList out = new ArrayList();
            for (BluetoothDevice device : devices) {
               out.add(BluetoothPlugin.deviceMap(device));
            }
            HashMap map = new HashMap();
            map.put("devices", out);
            result.success(map);
            return;
      }
   }
}
