/*
 * Drives several of the app's platform channels through the test console and checks both the JSON
 * replies and what the calls leave behind. Each test launches its own console, sends commands of
 * the form "channel method arguments", and mostly reads the last line that comes back. Between
 * calls, Robolectric shadows change the package version, memory, battery and activity resolution,
 * so each reply can be matched to a known value. Methods a channel does not know answer
 * notImplemented rather than an error.
 */
package com.app.heygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;

import com.app.heygo.start.Console;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * Parses the last output line of a call and returns its "success" object; if that line is an
     * error or notImplemented, getJSONObject throws, so the test fails at the call that went
     * wrong.
     */
    private static JSONObject success(List<String> out) throws Exception {
        return new JSONObject(out.get(out.size() - 1)).getJSONObject("success");
    }

    @Test
    public void videoSurfaceLearnsModesForcesTexturesAndWritesEvidence() throws Exception {
        Console console = Console.launch();
        // The trailing space lets each test append the method name and JSON arguments directly.
        String channel = "com.app.heygo/video_surface ";
        // An unknown mode is refused with the code invalid_mode, a message naming the mode, and
        // null details.
        assertEquals(List.of("{\"error\":[\"invalid_mode\",\"unsupported mode: hologram\",null]}"),
                console.execute(channel + "rememberMode {\"mode\":\"hologram\"}"));
        assertEquals(List.of("{\"success\":true}"), console.execute(channel + "rememberMode {\"mode\":\"platform_view\"}"));
        assertEquals("platform_view", success(console.execute(channel + "getState {}")).getString("learned_mode"));
        // The reply is the whole new state: the texture mode is now surface_texture and the reason
        // reads decoder_error, though no reason was passed in.
        JSONObject state = success(console.execute(channel + "forceSurfaceTexture {}"));
        assertEquals("surface_texture", state.getString("texture_mode"));
        assertEquals("decoder_error", state.getString("forced_reason"));
        // A learned mode counts only for the build that learned it.
        shadowOf(console.activity.getPackageManager()).getInternalMutablePackageInfo("com.app.heygo").setLongVersionCode(2);
        // isNull holds both for a missing key and for a JSON null, so either form of an empty
        // learned mode passes.
        assertTrue(success(console.execute(channel + "getState {}")).isNull("learned_mode"));

        // The player name "intro video" turns up in the file name as "intro_video", so spaces do
        // not reach the file name.
        JSONObject capture = success(console.execute(channel + "captureEvidence {\"player\":\"intro video\",\"error\":\"decoder init failed\"}"));
        assertEquals("persisted", capture.getString("evidence_status"));
        assertTrue(capture.getString("evidence_file").endsWith("-intro_video.json"));
        // The file is found from the name in the reply, under the app's "flutter" directory in
        // app-debug-status/native-evidence.
        File file = new File(console.activity.getDir("flutter", 0), "app-debug-status/native-evidence/" + capture.getString("evidence_file"));
        JSONObject evidence = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("decoder init failed", evidence.getString("error"));
        // The evidence embeds the state at capture time, so it shows the surface texture forced
        // earlier in this test.
        assertEquals("surface_texture", evidence.getJSONObject("state").getString("texture_mode"));
        assertEquals(List.of("{\"notImplemented\":true}"), console.execute(channel + "stop {}"));
    }

    @Test
    public void taskControlMovesTheTaskToTheBack() throws Exception {
        Console console = Console.launch();
        // The call answers true, and the shadow records that the activity's task was moved to the
        // back.
        assertEquals(List.of("{\"success\":true}"), console.execute("com.app.heygo/task_control moveTaskToBack {}"));
        assertTrue(shadowOf(console.activity).isTaskMovedToBack());
        assertEquals(List.of("{\"notImplemented\":true}"), console.execute("com.app.heygo/task_control finish {}"));
    }

    @Test
    public void systemSettingsOpenBluetoothAndAnswerFontAxes() throws Exception {
        Console console = Console.launch();
        String channel = "com.app.heygo/system_settings ";
        // The reply is true, and the activity starts an intent carrying the Bluetooth settings
        // action.
        assertEquals(List.of("{\"success\":true}"), console.execute(channel + "openBluetoothSettings {}"));
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(console.activity).getNextStartedActivity().getAction());
        // Where no activity handles the action, the call answers false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(List.of("{\"success\":false}"), console.execute(channel + "openBluetoothSettings {}"));
        // The host has no system fonts to draw with: both font queries answer an empty map.
        assertEquals(List.of("{\"success\":{}}"), console.execute(channel + "getSystemFontWeightAxes {}"));
        assertEquals(List.of("{\"success\":{}}"), console.execute(channel + "getReportFontWeightAxes {}"));
    }

    @Test
    public void diagnosticsSnapshotStartupRuntimeAndPower() throws Exception {
        Console console = Console.launch();
        String channel = "com.app.heygo/diagnostics ";
        JSONObject startup = success(console.execute(channel + "getStartupDiagnostics {}"));
        // The startup report carries the device section with the SDK level, and a memory section
        // with the live heap use.
        assertEquals(35, startup.getJSONObject("device").getInt("sdk_int"));
        assertTrue(startup.getJSONObject("memory").getLong("heap_used_bytes") > 0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789;
        // The shadowed ActivityManager hands back this MemoryInfo, so available_bytes must come
        // out as exactly 123456789.
        shadowOf((ActivityManager) console.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        JSONObject runtime = success(console.execute(channel + "getRuntimeSnapshot {}"));
        assertEquals(123456789, runtime.getJSONObject("memory").getLong("available_bytes"));
        // The runtime snapshot holds only the changing figures, with neither an app nor a device
        // section.
        assertFalse(runtime.has("app") || runtime.has("device"));
        // A capacity of 42 set on the shadowed BatteryManager must come back as a battery level of
        // 42.
        shadowOf((BatteryManager) console.activity.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        JSONObject power = success(console.execute(channel + "getPowerSnapshot {}"));
        assertEquals(42, power.getJSONObject("battery").getInt("level"));
        assertTrue(power.getJSONObject("display").has("interactive"));
    }
}
