package com.app.heygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import com.app.heygo.start.Console;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class SystemStateTest {
    /**
     * The console opens and cancels this event channel with the "listen" and "cancel" commands,
     * and "wait" collects the events that arrive.
     */
    private static final String CHANNEL = "com.app.heygo/system_state/events";

    /**
     * Keeps only the lines that carry an "event" key and returns their "success" payloads in
     * order; every other line is dropped.
     */
    private static List<JSONObject> events(List<String> lines) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String line : lines) {
            JSONObject json = new JSONObject(line);
            if (json.has("event")) {
                events.add(json.getJSONObject("success"));
            }
        }
        return events;
    }

    @Test
    public void listenRefreshesTheNetworkAndReportsTheListen() throws Exception {
        Console console = Console.launch();
        // Listening first sends a refresh of the current network state, then an
        // event_channel_listen event.
        List<JSONObject> events = events(console.execute("listen " + CHANNEL + " {}"));
        assertEquals(2, events.size());
        assertEquals("refresh", events.get(0).getString("change"));
        assertTrue(events.get(0).getBoolean("available"));
        assertEquals("event_channel_listen", events.get(1).getString("event"));
    }

    @Test
    public void bluetoothAdapterChangeIsReportedWithItsStateNames() throws Exception {
        Console console = Console.launch();
        console.execute("listen " + CHANNEL + " {}");
        // A full Bluetooth state broadcast: the state is on and the previous state is turning on.
        console.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON));
        // The same broadcast again, but with no state extras at all.
        console.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Both broadcasts come back as events during one wait, in the order they were sent.
        List<JSONObject> events = events(console.execute("wait 10"));
        assertEquals(2, events.size());
        assertEquals("bluetooth_adapter", events.get(0).getString("type"));
        assertEquals("on", events.get(0).getString("state"));
        assertEquals("turning_on", events.get(0).getString("previous_state"));
        // Missing extras read as an error state, which has no name.
        assertEquals("unknown", events.get(1).getString("state"));
    }

    @Test
    public void powerSavingChangeCarriesABatteryAndDisplaySnapshot() throws Exception {
        Console console = Console.launch();
        console.execute("listen " + CHANNEL + " {}");
        PowerManager power = (PowerManager) console.activity.getSystemService(Context.POWER_SERVICE);
        // Power saving, the screen state and the battery level are set before the broadcast,
        // because the event reads them when the broadcast arrives.
        shadowOf(power).setIsPowerSaveMode(true);
        shadowOf(power).setIsInteractive(false);
        BatteryManager battery = (BatteryManager) console.activity.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 17);
        console.activity.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        List<JSONObject> events = events(console.execute("wait 10"));
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals("power", event.getString("type"));
        // The event echoes the broadcast action, along with the battery and display snapshots.
        assertEquals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, event.getString("action"));
        assertEquals(17, event.getJSONObject("battery").getInt("level"));
        assertTrue(event.getJSONObject("battery").getBoolean("power_save_mode"));
        assertFalse(event.getJSONObject("display").getBoolean("interactive"));
    }

    @Test
    public void lossOfTheActiveNetworkIsReportedAndRefreshedLater() throws Exception {
        Console console = Console.launch();
        console.execute("listen " + CHANNEL + " {}");
        ConnectivityManager connectivity = (ConnectivityManager) console.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network callback that listening registered; the test takes the first one it finds.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        // Network 7 becomes the active network through the callbacks below; network 8 never does.
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        callback.onAvailable(network);
        callback.onCapabilitiesChanged(network, capabilities);
        // Losing network 8, which is not the active network, is not reported.
        callback.onLost(ShadowNetwork.newInstance(8));
        callback.onLost(network);
        List<JSONObject> events = events(console.execute("wait 10"));
        // Available gives a refresh; only the loss of the active network is reported.
        assertEquals(3, events.size());
        assertEquals("refresh", events.get(0).getString("change"));
        assertEquals("capabilities", events.get(1).getString("change"));
        assertEquals("wifi", events.get(1).getString("transport"));
        assertTrue(events.get(1).getBoolean("validated"));
        // Only VALIDATED was added and not INTERNET, so the event reports validated as true and
        // has_internet as false.
        assertFalse(events.get(1).getBoolean("has_internet"));
        assertEquals("lost", events.get(2).getString("change"));
        // Losing network 7 leaves no active network, so the event reports that none is available.
        assertFalse(events.get(2).getBoolean("available"));
        // Each loss restarts the wait, so one refresh follows 1.5 s after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        events = events(console.execute("wait 10"));
        assertEquals(1, events.size());
        assertEquals("refresh", events.get(0).getString("change"));
    }

    @Test
    public void cancelUnregistersTheReceiversAndTheNetworkCallback() throws Exception {
        Console console = Console.launch();
        console.execute("listen " + CHANNEL + " {}");
        ConnectivityManager connectivity = (ConnectivityManager) console.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
        // The screen-off receiver serves as a sample of the receivers that listening registers.
        assertTrue(shadowOf(console.activity.getApplication()).hasReceiverForIntent(screenOff));
        console.execute("cancel " + CHANNEL);
        // After the cancel, the network callback is gone and nothing is left to receive
        // screen-off.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertFalse(shadowOf(console.activity.getApplication()).hasReceiverForIntent(screenOff));
    }
}
