package com.aldavio.ski25.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.heygo.start.Console;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine plug-in's jobs, from the start through channel com.aldavio.ski25/engine, on the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Ski25EnginePluginTest {
    private static final String FOOT = "{\"acc\":[0,0,9.81],\"gyro\":[40,0,0],\"quat_wxyz\":[1,0,0,0]}";
    private Console console;
    private File storage;

    @Before
    public void launch() {
        console = Console.launch();
        storage = new File(console.activity.getFilesDir(), "ski25");
    }

    private JSONObject call(String method, String arguments) throws Exception {
        List<String> out = console.execute("com.aldavio.ski25/engine " + method + " " + arguments);
        return new JSONObject(out.get(out.size() - 1));
    }

    private Object success(String method, String arguments) throws Exception {
        JSONObject reply = call(method, arguments);
        assertTrue(reply.toString(), reply.has("success"));
        return reply.get("success");
    }

    private String errorMessage(String method, String arguments) throws Exception {
        JSONObject reply = call(method, arguments);
        assertTrue(reply.toString(), reply.has("error"));
        return reply.getJSONArray("error").getString(1);
    }

    private static ByteBuffer bytes(Object json) throws Exception {
        String hex = ((JSONObject) json).getString("$bytes");
        ByteBuffer buffer = ByteBuffer.allocate(hex.length() / 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < hex.length(); i += 2) buffer.put((byte) Integer.parseInt(hex.substring(i, i + 2), 16));
        return buffer;
    }

    private static String frames(long... timestamps) {
        StringBuilder json = new StringBuilder("{\"frames\":[");
        for (long timestamp : timestamps) {
            if (json.charAt(json.length() - 1) != '[') json.append(',');
            json.append("{\"timestamp_ms\":").append(timestamp).append(",\"left\":").append(FOOT).append(",\"right\":").append(FOOT).append('}');
        }
        return json.append("]}").toString();
    }

    private static String samples(String sample, int count) {
        StringBuilder json = new StringBuilder("{\"foot\":0,\"samples\":[");
        for (int i = 0; i < count; i++) json.append(i > 0 ? "," : "").append(String.format(sample, 1000 + i));
        return json.append("]}").toString();
    }

    private String openArguments() {
        return "{\"storage_directory\":\"" + storage + "\",\"manifest_path\":\"" + new File(storage, "runtime_manifest.json") + "\"}";
    }

    private void open() throws Exception {
        storage.mkdirs();
        try (InputStream manifest = console.activity.getAssets().open("runtime_manifest.json")) {
            Files.copy(manifest, new File(storage, "runtime_manifest.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals(JSONObject.NULL, success("open", openArguments()));
    }

    private void openAndBeginRun() throws Exception {
        open();
        success("configure", "{\"turn_metrics\":[{\"id\":\"tempo\",\"version\":\"1.0.0\"}]}");
        success("beginRun", "{\"start_timestamp_ms\":1000,\"run_id\":7,\"calibration_epoch\":1}");
    }

    @Test
    public void diagnosticsAnswerBuildStatusSnapshotAndCallTimings() throws Exception {
        assertEquals("ENGINEERING_ONLY", ((JSONObject) success("status", "{}")).getString("build_flavor"));
        JSONObject before = (JSONObject) success("copyEngineStatus", "{}");
        assertEquals(-19, before.getInt("capture_status"));
        assertTrue(before.isNull("snapshot"));
        open();
        success("feed", frames(1000, 1010));
        JSONObject after = (JSONObject) success("copyEngineStatus", "{}");
        assertEquals(0, after.getInt("capture_status"));
        assertEquals(2, bytes(after.get("snapshot")).getLong(40));
        JSONArray timings = (JSONArray) success("copyCallTimings", "{}");
        assertEquals(3, timings.length());
        assertEquals(0, ((JSONArray) success("copyCallTimings", "{}")).length());
    }

    @Test
    public void engineOpensInItsStorageDirectoryConfiguresAndCloses() throws Exception {
        assertEquals("private storage/manifest missing", errorMessage("open", openArguments()));
        open();
        byte[] namespace = Files.readAllBytes(new File(storage, "session_namespace.bin").toPath());
        assertEquals(16, namespace.length);
        assertEquals(JSONObject.NULL, success("configure", "{\"run_metrics\":[{\"id\":\"distance\",\"version\":\"1\"}]}"));
        assertEquals("native status -17 reason 0", errorMessage("open", openArguments()));
        success("close", "{}");
        assertEquals("engine not open", errorMessage("copyGpsState", "{}"));
        open();
        StringBuilder hex = new StringBuilder();
        for (byte b : namespace) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), ((JSONObject) success("copySegmentStatus", "{}")).getString("session_namespace"));
    }

    @Test
    public void runBeginsAfterAPlanAndEnds() throws Exception {
        open();
        assertEquals("native status -17 reason 3", errorMessage("beginRun", "{\"start_timestamp_ms\":1000,\"run_id\":7,\"calibration_epoch\":1}"));
        success("configure", "{\"turn_metrics\":[{\"id\":\"tempo\",\"version\":\"1.0.0\"}]}");
        success("beginRun", "{\"start_timestamp_ms\":1000,\"run_id\":7,\"calibration_epoch\":1}");
        assertEquals(1, ((JSONObject) success("copySegmentStatus", "{}")).getInt("session_state"));
        assertEquals("native status -17 reason 2", errorMessage("beginRun", "{\"start_timestamp_ms\":2000,\"run_id\":8,\"calibration_epoch\":1}"));
        assertEquals(JSONObject.NULL, success("endRun", "{\"reason\":2}"));
        JSONObject status = (JSONObject) success("copySegmentStatus", "{}");
        assertEquals(0, status.getInt("session_state"));
        assertEquals(1, status.getInt("closed_segment_count"));
    }

    @Test
    public void feedingCountsWhatIsFedAndRejectsOutOfOrderInput() throws Exception {
        openAndBeginRun();
        JSONObject fed = (JSONObject) success("feed", frames(1000, 1010));
        assertEquals(2, fed.getInt("consumed_count"));
        JSONArray rejected = call("feed", frames(1020, 1005)).getJSONArray("error");
        assertEquals(1, rejected.getJSONObject(2).getInt("consumed_count"));
        assertEquals(1, rejected.getJSONObject(2).getInt("reject_reason"));
        success("feedBaro", "{\"samples\":[{\"timestamp_ms\":1000,\"pressure_hpa\":800.0}]}");
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":1000,\"latitude_deg\":47.0,\"longitude_deg\":11.0,\"speed_mps\":8.0}]}");
        JSONObject travel = (JSONObject) success("copyRunTravelStats", "{}");
        assertEquals(1, travel.getInt("baro_count"));
        assertEquals(1, travel.getInt("gps_count"));
        assertEquals(8.0, travel.getDouble("max_speed_mps"), 0);
        assertEquals(1020, travel.getLong("input_timestamp_ms"));
    }

    @Test
    public void wearMonitorCollectsAWindowPerFinish() throws Exception {
        open();
        success("setWearMonitor", "{\"enabled\":true}");
        success("feedWearBaro", samples("{\"timestamp_ms\":%d,\"pressure_hpa\":900.0}", 2));
        success("finishWearMonitor", "{}");
        JSONObject monitor = (JSONObject) success("copyWearMonitor", "{\"capacity\":4,\"after_seq\":0}");
        assertEquals(1, bytes(monitor.get("status")).getInt(8));
        ByteBuffer window = bytes(monitor.get("events"));
        assertEquals(64, window.capacity());
        assertEquals(2, window.getInt(8));
        assertEquals(900.0, window.getDouble(32), 0);
    }

    @Test
    public void eventsArePolledDecodedAndAcknowledged() throws Exception {
        openAndBeginRun();
        JSONObject started = ((JSONArray) success("pollEvents", "{}")).getJSONObject(0);
        assertEquals("run_started", started.getString("kind"));
        assertEquals(7, started.getLong("run_id"));
        assertEquals(JSONObject.NULL, success("ackEvent", "{\"event_id\":" + started.getLong("event_id") + "}"));
        success("endRun", "{\"reason\":2}");
        JSONObject finalized = ((JSONArray) success("pollEvents", "{}")).getJSONObject(0);
        assertEquals("run_finalized", finalized.getString("kind"));
        assertEquals(2, finalized.getInt("close_reason"));
        assertEquals(0, ((JSONArray) success("pollEvents", "{}")).length());
        assertEquals("ack failed: -13", errorMessage("ackEvent", "{\"event_id\":99}"));
    }

    @Test
    public void liveReadOutsFollowWhatWasFed() throws Exception {
        openAndBeginRun();
        success("feed", frames(1000, 1010, 1020));
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":1000,\"latitude_deg\":47.0,\"longitude_deg\":11.0},"
            + "{\"timestamp_ms\":2000,\"latitude_deg\":47.001,\"longitude_deg\":11.0}]}");
        JSONObject latest = (JSONObject) success("copyLatestSkiingProbability", "{}");
        assertEquals(1020, latest.getJSONArray("samples").getJSONObject(0).getLong("timestamp_ms"));
        assertEquals(1 - Math.exp(-40.0 / 60), latest.getJSONArray("samples").getJSONObject(0).getDouble("probability"), 1e-9);
        JSONObject page = (JSONObject) success("copySkiingProbabilities", "{\"epoch\":1,\"index\":1,\"capacity\":4}");
        assertEquals(2, page.getInt("count"));
        assertEquals(3, page.getLong("next_index"));
        assertEquals(3, bytes(((JSONObject) success("copyLocalCalibrationQuality", "{}")).get("quality")).getLong(16));
        assertEquals(2, ((JSONObject) success("copyGpsState", "{}")).getInt("sample_count"));
        assertEquals(3, ((JSONObject) success("copySegmentStatus", "{}")).getLong("input_end_exclusive"));
        assertEquals(111.19, ((JSONObject) success("copyRunTravelStats", "{}")).getDouble("distance_m"), 0.01);
        JSONObject observation = (JSONObject) success("copyCalibrationObservation", "{}");
        assertEquals("7", observation.getString("run_id"));
        assertEquals(1020, observation.getLong("input_last_timestamp_ms"));
    }

    @Test
    public void completeRunResultIsCollectedAndAcknowledged() throws Exception {
        openAndBeginRun();
        success("feed", frames(1000, 1010, 1020));
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":1000,\"latitude_deg\":47.0,\"longitude_deg\":11.0,\"speed_mps\":8.0}]}");
        assertEquals(JSONObject.NULL, success("collectCompleteRunResult", "{}"));
        success("endRun", "{\"reason\":2}");
        JSONObject result = (JSONObject) success("collectCompleteRunResult", "{}");
        assertEquals(7, result.getLong("run_id"));
        assertEquals(3, result.getJSONArray("segments").getJSONObject(0).getLong("end_exclusive_sample_index"));
        assertEquals(8.0, result.getJSONArray("gps_samples").getJSONObject(0).getDouble("speed_mps"), 0);
        success("ackCompleteRunResult", "{\"result_id\":" + result.getLong("result_id") + "}");
        assertEquals(JSONObject.NULL, success("collectCompleteRunResult", "{}"));
    }

    @Test
    public void badArgumentsAnswerAnError() throws Exception {
        openAndBeginRun();
        assertEquals("capacity", errorMessage("copySkiingProbabilities", "{\"epoch\":1,\"index\":0}"));
        assertEquals("reason", errorMessage("endRun", "{\"reason\":9}"));
        assertEquals("event_id", errorMessage("ackEvent", "{\"event_id\":0}"));
        assertEquals("baro batch bound", errorMessage("feedBaro", samples("{\"timestamp_ms\":%d,\"pressure_hpa\":900.0}", 4097)));
        long[] timestamps = new long[4097];
        for (int i = 0; i < timestamps.length; i++) timestamps[i] = 2000 + i;
        assertEquals("frame batch bound", errorMessage("feed", frames(timestamps)));
        assertEquals(1, ((JSONObject) success("copySegmentStatus", "{}")).getInt("session_state"));
    }
}
