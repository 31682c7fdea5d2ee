/*
 * Handles the outcome of a permission request for a connect call. It rejects the call when
 * permission is denied or the adapter is not on, and returns early when the remote id is already
 * connecting or connected. Otherwise it opens a GATT connection and records it in the plug-in's
 * connecting and auto-connect maps, keyed by remote id. On every path the captured Result is
 * answered exactly once.
 */
package com.lib.flutter_blue_plus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * connect 的权限回调：授权且蓝牙开启后发起 GATT 连接；正在连接或已连接时直接返回结果。
 */
public final class ConnectPermissionCallback implements PermissionResultCallback {
   public final BluetoothPlugin plugin;
   public final MethodChannel.Result result;
   public final String remoteId;
   public final boolean autoConnect;
   public final Map gattExtras;

   public ConnectPermissionCallback(BluetoothPlugin plugin, MethodChannel.Result result, String remoteId, boolean autoConnect, HashMap gattExtras) {
      this.plugin = plugin;
      this.result = result;
      this.remoteId = remoteId;
      this.autoConnect = autoConnect;
      this.gattExtras = gattExtras;
   }

   @Override
   public void onResult(String permission, boolean granted) {
      if (!granted) {
         StringBuilder sb = new StringBuilder();
         sb.append("Permission ");
         sb.append(permission);
         sb.append(" required for new connection");
         String message = sb.toString();
         result.error("connect", message, null);
         return;
      }
      try {
        // An exception from getState is reported the same way as an adapter that is off.
        if (plugin.bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
          result.error("connect", "Bluetooth must be turned on", null);
          return;
        }
      } catch (Exception ex) {
        result.error("connect", "Bluetooth must be turned on", null);
        return;
      }
      // Connecting is checked before connected, so an id found in both maps replies TRUE. TRUE
      // means a connection is under way; FALSE means one already exists.
      if (plugin.connectingGatts.get(remoteId) != null) {
        LogLevel level = LogLevel.DEBUG;
        plugin.log(level, "connect_already_connecting", "remoteId=" + remoteId);
        plugin.log(level, "already connecting");
        result.success(Boolean.TRUE);
        return;
      }
      if (plugin.connectedGatts.get(remoteId) != null) {
        LogLevel level = LogLevel.DEBUG;
        plugin.log(level, "connect_already_connected", "remoteId=" + remoteId);
        plugin.log(level, "already connected");
        result.success(Boolean.FALSE);
        return;
      }
      BluetoothDevice device = plugin.bluetoothAdapter.getRemoteDevice(remoteId);
      // The plug-in's gattCallback receives the LE connection's events.
      BluetoothGatt gatt = device.connectGatt(plugin.application, autoConnect, plugin.gattCallback, BluetoothDevice.TRANSPORT_LE);
      if (gatt == null) {
        plugin.log(LogLevel.ERROR, "connect_gatt_null", "remoteId=" + remoteId + ", autoConnect=" + autoConnect);
        result.error("connect", "device.connectGatt returned null", null);
        return;
      }
      if (gattExtras != null) {
        // Extras are keyed by the gatt object's identity hash, not by the remote id.
        plugin.connectExtras.put(System.identityHashCode(gatt), gattExtras);
      }
      plugin.log(LogLevel.DEBUG, "native_connect_dispatched", "remoteId=" + remoteId + ", autoConnect=" + autoConnect + ", gattHash=" + System.identityHashCode(gatt));
      plugin.connectingGatts.put(remoteId, gatt);
      // Removing the entry on a non-auto connect stops an earlier auto-connect entry for this id
      // from staying behind.
      if (autoConnect) {
        plugin.autoConnectGatts.put(remoteId, gatt);
      } else {
        plugin.autoConnectGatts.remove(remoteId);
      }
      // Success only means the connection was dispatched; this method does not wait for it to
      // complete.
      result.success(Boolean.TRUE);
   }
}
