package com.tordenix.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.audio.RumState;
import com.app.heygo.start.Console;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.reset.ConfigReset;
import com.tordenix.rum.capture.core.application.AppStartCounter;
import com.tordenix.rum.capture.custom.CustomSetting;
import com.tordenix.rum.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RumTest {
    private static final String RUM = "com.app.heygo/rum ";
    private final MockWebServer endpoint = new MockWebServer();
    private final List<JSONObject> uploaded = new ArrayList<>();
    private Console console;

    @Before
    public void startRum() throws Exception {
        ((QueueDispatcher) endpoint.getDispatcher()).setFailFast(new MockResponse());
        endpoint.start();
        System.setProperty("rum.endpoint", endpoint.url("/rum").toString());
        System.setProperty("rum.longtask.ms", "100");
        RumState.INSTANCE.setStarted(false);
        console = Console.launch();
        assertEquals(List.of("{\"success\":false}"), console.execute(RUM + "reportException {}"));
        assertEquals(List.of("{\"success\":true}"), console.execute(RUM + "start {}"));
    }

    @After
    public void stopEndpoint() throws Exception {
        System.clearProperty("rum.endpoint");
        endpoint.shutdown();
    }

    /** The first uploaded event whose field has the value, waiting for the uploads in order. */
    private JSONObject event(String field, String value) throws Exception {
        for (int seen = 0; ; seen++) {
            if (seen == uploaded.size()) {
                RecordedRequest request = endpoint.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull("no event with " + field + " " + value + " in " + uploaded, request);
                JSONArray events = new JSONObject(request.getBody().readUtf8()).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    uploaded.add(events.getJSONObject(i));
                }
                seen--;
            } else if (value.equals(uploaded.get(seen).optString(field))) {
                return uploaded.get(seen);
            }
        }
    }

    private long count(String field, String value) {
        return uploaded.stream().filter(e -> value.equals(e.optString(field))).count();
    }

    @Test
    public void lifecycleGivesAppStartAndViewEventsAndASecondStartAddsNothing() throws Exception {
        assertEquals(List.of("{\"success\":true}"), console.execute(RUM + "start {}"));
        for (String step : new String[] {"pause", "stop", "restart", "resume", "pause"}) {
            console.execute("activity " + step);
        }
        assertEquals("app.state", event("application.state", "background").getString("event.name"));
        assertEquals("app.start", event("application.state", "hot_launch").getString("event.name"));
        JSONObject open = event("view.action", "open");
        assertEquals("MainActivity", open.getString("view.name"));
        JSONObject close = event("view.action", "close");
        assertEquals(open.getString("view.id"), close.getString("view.id"));
        assertEquals(1, count("view.action", "open"));
    }

    @Test
    public void reportExceptionGivesACustomException() throws Exception {
        assertEquals(List.of("{\"success\":true}"),
                console.execute(RUM + "reportException {\"type\":\"StateError\",\"cause\":\"bad state\",\"stack\":\"at main\"}"));
        JSONObject exception = event("exception.name", "StateError");
        assertEquals("custom", exception.getString("exception.type"));
        assertEquals("bad state", exception.getString("exception.message"));
        assertEquals("at main", exception.getString("exception.stack"));
    }

    @Test
    public void customEventAndLogCarryTheirExtraInfo() throws Exception {
        CustomSetting.setCustomEvent("checkout", "42", "shop", null, Map.of("items", 3, "ratio", Double.NaN));
        CustomSetting.setCustomLog("hello", null, null, null, null);
        JSONObject custom = event("custom.name", "checkout");
        assertEquals("{\"items\":3}", custom.getString("properties"));
        JSONObject log = event("custom.log_content", "hello");
        assertEquals("default", log.getString("custom.name"));
        assertEquals("info", log.getString("custom.log_level"));
    }

    @Test
    public void aLongTaskOnTheMainLooperIsReported() throws Exception {
        Thread.sleep(600);
        String stack = event("event_type", "longTask").getString("longtask.stack");
        assertTrue(stack, stack.contains("aLongTaskOnTheMainLooperIsReported"));
    }

    @Test
    public void appStartsCarryTheSessionSamplingUnlessGivenOne() throws Exception {
        RumAgent.getInstance().getInstallConfig().setSampleRate(0);
        ConfigReset.reset();
        AppStartCounter.getInstance().reportAppState("cold_launch", 5L, null);
        AppStartCounter.getInstance().reportAppState("hot_launch", 6L, true);
        assertFalse(event("application.state", "cold_launch").getBoolean("rum.sampled"));
        assertTrue(event("application.state", "hot_launch").getBoolean("rum.sampled"));
    }

    @Test
    public void aDisabledCaptureSendsNothingUntilEnabledAgain() throws Exception {
        RumAgent.getInstance().getInstallConfig().getDisabledCaptures().add("customevent");
        ConfigManager.getInstance().updateConfig();
        CustomSetting.setCustomEvent("dropped", "1", null, null, null);
        CustomSetting.setCustomLog("still logged", "log", "info", null, null);
        RumAgent.getInstance().getInstallConfig().getDisabledCaptures().clear();
        ConfigManager.getInstance().updateConfig();
        CustomSetting.setCustomEvent("sent", "2", null, null, null);
        event("custom.name", "sent");
        assertEquals(0, count("custom.name", "dropped"));
        assertEquals(1, count("custom.log_content", "still logged"));
    }
}
