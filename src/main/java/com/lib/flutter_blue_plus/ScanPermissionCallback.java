/*
 * Handles the permission outcome for a scan request. After checking permission, adapter state and
 * scanner availability, it builds ScanSettings and a list of ScanFilters from the captured lists.
 * It then stores the options on the plug-in, clears two of its collections, and applies a
 * shared rate limit. Only if the limit allows does it start the scan and set the scanStarted flag.
 * Every failure replies with a "startScan" error and returns without scanning.
 */
package com.lib.flutter_blue_plus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.push.PushHelper;

/**
 * startScan 的权限回调：授权且蓝牙开启后组装 ScanSettings 与各类 ScanFilter，
 * 在扫描频率限制内开始扫描。
 */
public final class ScanPermissionCallback implements PermissionResultCallback {
   public final BluetoothPlugin plugin;
   public final MethodChannel.Result result;
   public final int scanMode;
   public final boolean legacy;
   public final List serviceUuids;
   public final List deviceAddresses;
   public final List deviceNames;
   public final List extraFilters;
   public final List manufacturerFilters;
   public final List serviceDataFilters;
   public final HashMap options;

   public ScanPermissionCallback(
         BluetoothPlugin plugin,
         MethodChannel.Result result,
         int scanMode,
         boolean legacy,
         List serviceUuids,
         List deviceAddresses,
         List deviceNames,
         List extraFilters,
         List manufacturerFilters,
         List serviceDataFilters,
         HashMap options) {
      this.plugin = plugin;
      this.result = result;
      this.scanMode = scanMode;
      this.legacy = legacy;
      this.serviceUuids = serviceUuids;
      this.deviceAddresses = deviceAddresses;
      this.deviceNames = deviceNames;
      this.extraFilters = extraFilters;
      this.manufacturerFilters = manufacturerFilters;
      this.serviceDataFilters = serviceDataFilters;
      this.options = options;
   }

   @Override
   public void onResult(String permission, boolean granted) {
      if (!granted) {
            result.error("startScan", "Permission " + permission + " required to scan devices", null);
            return;
      }
      try {
        // A getState call that throws is treated the same as an adapter that is off.
        if (plugin.bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
          result.error("startScan", "Bluetooth must be turned on", null);
          return;
        }
      } catch (Exception ex) {
        result.error("startScan", "Bluetooth must be turned on", null);
        return;
      }

      BluetoothLeScanner scanner = plugin.bluetoothAdapter.getBluetoothLeScanner();
      if (scanner == null) {
          result.error("startScan", "getBluetoothLeScanner() is null. Is the Adapter on?", null);
          return;
      }
      ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
      settingsBuilder.setScanMode(scanMode);
      // The scan runs on every PHY the adapter supports.
      settingsBuilder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
      settingsBuilder.setLegacy(legacy);
      ScanSettings settings = settingsBuilder.build();
      // Each criterion becomes its own filter, so the scanner reports a device that matches any
      // one of them, not all of them.
      ArrayList<ScanFilter> filters = new ArrayList<>();
      for (int idx = 0; idx < serviceUuids.size(); idx++) {
        // Service UUID strings pass through BluetoothPlugin.fullUuid before they are parsed.
        ParcelUuid uuid = ParcelUuid.fromString(BluetoothPlugin.fullUuid(serviceUuids.get(idx)));
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
      }
      for (int idx = 0; idx < deviceAddresses.size(); idx++) {
        String address = (String) deviceAddresses.get(idx);
        filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
      }
      for (int idx = 0; idx < deviceNames.size(); idx++) {
        String deviceName = (String) deviceNames.get(idx);
        filters.add(new ScanFilter.Builder().setDeviceName(deviceName).build());
      }
      // Only the size of extraFilters is read here. When the list is non-empty on API 33 or later,
      // exactly two extra filters are added, whatever the list holds.
      if ((Build.VERSION.SDK_INT >= 33) && extraFilters.size() > 0) {
        ScanFilter firstFilter = androidx.media3.exoplayer.video.i.f(new ScanFilter.Builder()).build();
        ScanFilter secondFilter = androidx.media3.exoplayer.video.i.z(new ScanFilter.Builder()).build();
        filters.add(firstFilter);
        filters.add(secondFilter);
      }
      for (int idx = 0; idx < manufacturerFilters.size(); idx++) {
        HashMap map = (HashMap) manufacturerFilters.get(idx);
        int manufacturerId = (Integer) map.get("manufacturer_id");
        byte[] data = (byte[]) map.get("data");
        byte[] mask = (byte[]) map.get("mask");
        ScanFilter filter;
        // An empty mask selects the overload without a mask, so the data must match exactly; with
        // a mask, only the masked bits are compared.
        if (mask.length == 0) {
          filter = new ScanFilter.Builder().setManufacturerData(manufacturerId, data).build();
        } else {
          filter = new ScanFilter.Builder().setManufacturerData(manufacturerId, data, mask).build();
        }
        filters.add(filter);
      }
      for (int idx = 0; idx < serviceDataFilters.size(); idx++) {
        HashMap map = (HashMap) serviceDataFilters.get(idx);
        ParcelUuid serviceUuid = ParcelUuid.fromString(BluetoothPlugin.fullUuid((String) map.get("service")));
        byte[] data = (byte[]) map.get("data");
        byte[] mask = (byte[]) map.get("mask");
        ScanFilter filter;
        if (mask.length == 0) {
          filter = new ScanFilter.Builder().setServiceData(serviceUuid, data).build();
        } else {
          filter = new ScanFilter.Builder().setServiceData(serviceUuid, data, mask).build();
        }
        filters.add(filter);
      }
      // The options are stored and the two collections cleared before the rate check, so these
      // changes happen even when the scan is then refused.
      plugin.scanOptions = options;
      plugin.lastAdvertisements.clear();
      plugin.advertisementCounts.clear();
      // 32 秒窗口内最多允许 4 次启动扫描，超出时计算需等待的毫秒数
      PushHelper scanHistory = BluetoothPlugin.SCAN_STARTS;
      long now = SystemClock.elapsedRealtime();
      long retryAfterMs;
      // Locking the shared history object makes pruning, counting and appending one atomic step
      // across concurrent callers.
      synchronized (scanHistory) {
        // Entries 32000 ms old or older are dropped first. Example: starts at 0, 5000, 10000 and
        // 15000 with now at 20000 keep all four entries, so retryAfterMs is 32000 - (20000 - 0) =
        // 12000 and nothing is added.
        while (!((ArrayDeque) scanHistory.getValue()).isEmpty()
                && now - (Long) ((ArrayDeque) scanHistory.getValue()).peekFirst() >= 32000L) {
          ((ArrayDeque) scanHistory.getValue()).removeFirst();
        }
        if (((ArrayDeque) scanHistory.getValue()).size() >= 4) {
          retryAfterMs = 32000L - (now - (Long) ((ArrayDeque) scanHistory.getValue()).peekFirst());
        } else {
          ((ArrayDeque) scanHistory.getValue()).addLast(now);
          retryAfterMs = 0L;
        }
      }
      if (retryAfterMs > 0L) {
        result.error("startScan", "SCAN_FAILED_SCANNING_TOO_FREQUENTLY; retry_after_ms=" + retryAfterMs, null);
        return;
      }
      // plugin.scanCallback() supplies the scan callback, and the success reply is sent straight
      // after the start call without waiting for any result.
      scanner.startScan(filters, settings, plugin.scanCallback());
      plugin.scanStarted = true;
      result.success(Boolean.TRUE);
   }
}
