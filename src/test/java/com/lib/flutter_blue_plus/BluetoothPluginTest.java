/*
 * Drives the Bluetooth plug-in through its method channel inside an app launched under
 * Robolectric, where shadows fake the adapter, the permissions and the GATT callbacks. Most calls
 * go through console.execute, which takes a line of channel, method and JSON arguments and returns
 * the reply lines. Each reply is a JSON envelope holding either success or an error array of code,
 * message and details. turnOnAwaitingPermission instead sends a raw codec-encoded call, because
 * that reply only comes after the test feeds a permission result to the activity. Calls the
 * plug-in makes toward Dart are read back as JSON objects with method and arguments.
 */
package com.lib.flutter_blue_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import com.app.heygo.start.Console;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPluginTest {
    /**
     * Every raw call and console command is addressed to this channel name; console lines start
     * with it followed by a space.
     */
    private static final String CHANNEL = "flutter_blue_plus/methods";
    /**
     * The runtime permission that turnOn asks for when it is not granted; the denial message names
     * it.
     */
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";

    /**
     * Reads the adapter from the activity's BluetoothManager; tests set its shadow's state and
     * name before they call the plug-in.
     */
    private static BluetoothAdapter adapter(Console console) {
        return ((BluetoothManager) console.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Sends turnOn from Dart; the reply is the error message it answers, once the permission result comes. */
    private static AtomicReference<String> turnOnAwaitingPermission(Console console) throws Exception {
        // Stays null unless the reply decodes as an error: decodeEnvelope returns normally for a
        // success envelope and throws for an error envelope, and only then is the message kept.
        AtomicReference<String> reply = new AtomicReference<>();
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("turnOn", null));
        // While the plug-in waits on a permission result, the callback does not run; it fires only
        // once the pending call is answered.
        console.activity.getFlutterEngine().getDartExecutor().dispatchFromDart(CHANNEL, call, answer -> {
            try {
                // rewind sets the reply buffer's position back to zero, so the envelope is decoded
                // from its first byte.
                StandardMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) answer.rewind());
            } catch (RuntimeException e) {
                reply.set(e.getMessage());
            }
        });
        // Lets the queued call reach the plug-in so that it issues its permission request, which
        // callers read next; the reply is not set yet.
        console.idleFor(1);
        return reply;
    }

    @Test
    public void deniedPermissionAnswersTheCallWithAnError() throws Exception {
        Console console = Console.launch();
        AtomicReference<String> reply = turnOnAwaitingPermission(console);
        // This request code must be handed back with the result, so the plug-in can pair the
        // result with the waiting turnOn call.
        ShadowActivity.PermissionsRequest request = shadowOf(console.activity).getLastRequestedPermission();
        // Exactly one permission is requested.
        assertEquals(List.of(CONNECT), List.of(request.requestedPermissions));
        console.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        console.idleFor(1);
        // This is the error message the callback decoded once the denial had been processed.
        assertEquals("Permission " + CONNECT + " required to turn Bluetooth on", reply.get());
    }

    @Test
    public void anInterruptedPermissionRequestStillAnswersTheCall() throws Exception {
        Console console = Console.launch();
        AtomicReference<String> reply = turnOnAwaitingPermission(console);
        // The system delivers empty arrays when the request is interrupted.
        console.activity.onRequestPermissionsResult(shadowOf(console.activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        // With empty permission and result arrays, the call must still end with an error instead
        // of staying unanswered.
        console.idleFor(1);
        // Only the suffix is checked, since the empty result names no permission.
        assertTrue(reply.get().endsWith(" required to turn Bluetooth on"));
    }

    @Test
    public void grantedPermissionActsOnTheAdapterAsItsStateAllows() throws Exception {
        Console console = Console.launch();
        // Both permissions are granted in advance, so no permission request interrupts these
        // calls.
        shadowOf(console.activity.getApplication()).grantPermissions(CONNECT, "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = adapter(console);
        adapter.setName("Ski phone");
        // With the adapter off, its name can still be read, but connect is refused.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        assertEquals(List.of("{\"success\":\"Ski phone\"}"), console.execute(CHANNEL + " getAdapterName {}"));
        // The error array holds the method name as its code, then the message, then null details.
        assertEquals(List.of("{\"error\":[\"connect\",\"Bluetooth must be turned on\",null]}"),
                console.execute(CHANNEL + " connect {\"remote_id\":\"00:11:22:33:44:55\"}"));

        // The user accepts the enable request that turnOn launches; then the adapter is on.
        console.execute("permissions grant");
        assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + " turnOn {}"));
        // The first turnOn left the adapter on, so a second turnOn answers false.
        assertEquals(List.of("{\"success\":false}"), console.execute(CHANNEL + " turnOn {}"));
        // Four scans in 32 seconds; the fifth is refused until the first is 32 seconds old.
        for (int scan = 0; scan < 4; scan++) {
            assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + " startScan {\"with_services\":[\"180d\"]}"));
        }
        // All four earlier starts happened at the same clock time, so the oldest is 0 ms old, and
        // the wait reported is 32000 − 0 = 32000 ms.
        assertEquals(List.of("{\"error\":[\"startScan\",\"SCAN_FAILED_SCANNING_TOO_FREQUENTLY; retry_after_ms=32000\",null]}"),
                console.execute(CHANNEL + " startScan {}"));
        assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + " turnOff {}"));
        // turnOff did more than answer true: it switched the adapter itself off.
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void aConnectionThatComesUpIsToldToDartOnTheMainThread() throws Exception {
        Console console = Console.launch();
        shadowOf(console.activity.getApplication()).grantPermissions(CONNECT);
        shadowOf(adapter(console)).setState(BluetoothAdapter.STATE_ON);
        String remoteId = "00:11:22:33:44:55";
        // connect answers at once; the state change reaches Dart later.
        assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + " connect {\"remote_id\":\"" + remoteId + "\"}"));
        shadowOf(adapter(console).getRemoteDevice(remoteId)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Collects the calls the plug-in sent toward Dart during the wait; only one is expected,
        // the state change.
        List<String> told = console.execute("wait 10");
        assertEquals(1, told.size());
        JSONObject call = new JSONObject(told.get(0));
        assertEquals("OnConnectionStateChanged", call.getString("method"));
        assertEquals(remoteId, call.getJSONObject("arguments").getString("remote_id"));
        // The state reaches Dart as Android's own STATE_CONNECTED value.
        assertEquals(BluetoothProfile.STATE_CONNECTED, call.getJSONObject("arguments").getInt("connection_state"));
    }

    @Test
    public void onlyAnAdvertisementThatMatchesTheScanIsToldToDart() throws Exception {
        Console console = Console.launch();
        // Only BLUETOOTH_SCAN is granted, and scanning needs nothing more here.
        shadowOf(console.activity.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN");
        shadowOf(adapter(console)).setState(BluetoothAdapter.STATE_ON);
        // Every plug-in instance shares the recent scan starts: 32 seconds on, the other tests' are old.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(32));
        // There are two filters: a name, and manufacturer data where 2683 is 0x0a7b and the mask
        // ff makes only the first data byte count, which must be 01.
        assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + " startScan {\"with_names\":[\"SkiBoot\"],"
                + "\"with_msd\":[{\"manufacturer_id\":2683,\"data\":{\"$bytes\":\"01\"},\"mask\":{\"$bytes\":\"ff\"}}]}"));
        // Flags, name "Other", manufacturer 0x0059's data: neither filter matches.
        assertEquals(List.of(), console.execute("advertise AA:BB:CC:DD:EE:02 -70 02010606094f7468657205ff59000909"));
        // Flags, name "SkiBoot", service 180d, manufacturer 0x0a7b's data 01 02, service data.
        List<String> told = console.execute("advertise AA:BB:CC:DD:EE:01 -60 0201060809536b69426f6f7403030d1805ff7b0a010204160d1864");
        // The first advertisement above produced no reply; this one matches both filters and
        // produces exactly one call.
        assertEquals(1, told.size());
        JSONObject call = new JSONObject(told.get(0));
        assertEquals("OnScanResponse", call.getString("method"));
        // The advertisement sits first in the call's advertisements array.
        JSONObject advertisement = call.getJSONObject("arguments").getJSONArray("advertisements").getJSONObject(0);
        assertEquals("AA:BB:CC:DD:EE:01", advertisement.getString("remote_id"));
        assertEquals("SkiBoot", advertisement.getString("platform_name"));
        assertEquals(-60, advertisement.getInt("rssi"));
    }

    @Test
    public void closingTheAppClosesItsConnections() throws Exception {
        Console console = Console.launch();
        shadowOf(console.activity.getApplication()).grantPermissions(CONNECT);
        shadowOf(adapter(console)).setState(BluetoothAdapter.STATE_ON);
        String remoteId = "00:11:22:33:44:55";
        console.execute(CHANNEL + " connect {\"remote_id\":\"" + remoteId + "\"}");
        // The console's gatt command, given the device and the values of GATT_SUCCESS and
        // STATE_CONNECTED that simulateGattConnectionChange received in the test above.
        console.execute("gatt " + remoteId + " 0 2");
        // Takes the activity through pause, stop and destroy with its Robolectric controller.
        console.controller.pause().stop().destroy();
        // This is the GATT that connect opened, the first one the shadow device recorded.
        BluetoothGatt gatt = shadowOf(adapter(console).getRemoteDevice(remoteId)).getBluetoothGatts().get(0);
        assertTrue(shadowOf(gatt).isClosed());
    }
}
