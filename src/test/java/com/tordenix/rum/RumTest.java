/*
 * Exercises a real-user-monitoring agent inside an app launched through Console. Before each test,
 * a system property points the agent's uploads at one MockWebServer and the agent is started over
 * its channel; a second server, api, answers the network calls whose capture is checked. upload
 * reads request bodies from the endpoint in arrival order and splits each body's events array into
 * single events. It keeps a body without such an array whole, such as a replay batch with records,
 * and collects everything in uploaded. event and count find or count entries by one field, so a
 * test waits for a later event before it counts earlier ones. Settings change through RumAgent's
 * config followed by ConfigManager.updateConfig.
 */
package com.tordenix.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import app.audio.RumState;
import com.app.heygo.start.Console;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.okhttp.OkHttp3CaptureService;
import com.tordenix.rum.android.sdk.resource.RumEventListenerFactory;
import com.tordenix.rum.android.sdk.reset.ConfigReset;
import com.tordenix.rum.capture.core.application.AppStartCounter;
import com.tordenix.rum.capture.custom.CustomSetting;
import com.tordenix.rum.capture.nativecrash.NativeCrashHandler;
import com.tordenix.rum.capture.resource.httpurlconnection.RumHttpURLConnection;
import com.tordenix.rum.config.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RumTest {
    /**
     * Channel prefix; the trailing space separates it from the method name in console lines.
     */
    private static final String RUM = "com.app.heygo/rum ";
    /**
     * Receives the agent's uploads.
     */
    private final MockWebServer endpoint = new MockWebServer();
    /**
     * Answers the requests made through the hooked client and through wrapped connections.
     */
    private final MockWebServer api = new MockWebServer();
    private OkHttpClient client;
    /**
     * Every entry read so far, in upload order; it is kept across lookups, so an event read while
     * waiting for another one can still be found later.
     */
    private final List<JSONObject> uploaded = new ArrayList<>();
    private Console console;

    @Before
    public void startRum() throws Exception {
        ((QueueDispatcher) endpoint.getDispatcher()).setFailFast(new MockResponse());
        // The fail-fast dispatcher answers each upload at once with an empty response instead of
        // waiting for queued ones; the server must be started before its URL is read below.
        endpoint.start();
        System.setProperty("rum.endpoint", endpoint.url("/rum").toString());
        // The long-task threshold is 100 ms, well under the 600 ms that
        // aLongTaskOnTheMainLooperIsReported blocks for.
        System.setProperty("rum.longtask.ms", "100");
        // RumState is a shared singleton, so it is reset before each app launch.
        RumState.INSTANCE.setStarted(false);
        console = Console.launch();
        // Before start, a call such as reportException answers false.
        assertEquals(List.of("{\"success\":false}"), console.execute(RUM + "reportException {}"));
        assertEquals(List.of("{\"success\":true}"), console.execute(RUM + "start {}"));
        // Hooking adds capture to this client's calls; hooking it a second time returns the same
        // instance, as the OkHttp test checks.
        client = OkHttp3CaptureService.hookClient(new OkHttpClient());
    }

    @After
    public void stopEndpoint() throws Exception {
        System.clearProperty("rum.endpoint");
        endpoint.shutdown();
        api.shutdown();
    }

    private String get(Request.Builder request) throws Exception {
        // try-with-resources closes the response once its body has been read.
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    private HttpURLConnection connection(String path) throws Exception {
        // A plain connection to api, wrapped so that the agent sees its request and response.
        return new RumHttpURLConnection((HttpURLConnection) api.url(path).url().openConnection(), new RumEventListenerFactory(RumAgent.getInstance()));
    }

    /** The first upload (an event, or a replay batch) that matches, waiting for the uploads in order. */
    private JSONObject upload(Predicate<JSONObject> match) throws Exception {
        // seen walks through uploaded; when it reaches the end, one more request is read and seen
        // steps back, so the next pass tests the same index. Example: uploaded is empty and seen 0
        // equals size 0; a body with three events arrives and size becomes 3; seen drops to -1,
        // and the loop's increment brings it back to 0 to test the first of them.
        for (int seen = 0; ; seen++) {
            if (seen == uploaded.size()) {
                RecordedRequest request = endpoint.takeRequest(10, TimeUnit.SECONDS);
                // If no request arrives within 10 s, no upload matched; the failure message lists
                // what was read.
                assertNotNull("no such upload in " + uploaded, request);
                boolean gzip = "gzip".equals(request.getHeader("Content-Encoding"));
                // A body marked gzip is inflated before parsing.
                JSONObject body = new JSONObject(gzip ? Okio.buffer(new GzipSource(request.getBody())).readUtf8() : request.getBody().readUtf8());
                JSONArray events = body.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    uploaded.add(events.getJSONObject(i));
                }
                if (events == null) {
                    // A body without an events array, such as a replay batch, is kept as one
                    // entry.
                    uploaded.add(body);
                }
                seen--;
            } else if (match.test(uploaded.get(seen))) {
                // Returns the first match from the start of uploaded, so the same predicate finds
                // the same entry again.
                return uploaded.get(seen);
            }
        }
    }

    private JSONObject event(String field, String value) throws Exception {
        return upload(event -> value.equals(event.optString(field)));
    }

    private long count(String field, String value) {
        // Counts only the uploads already read; callers first wait for a later event, so an
        // earlier one would have been read by then if it had been sent.
        return uploaded.stream().filter(e -> value.equals(e.optString(field))).count();
    }

    @Test
    public void lifecycleGivesAppStartAndViewEventsAndASecondStartAddsNothing() throws Exception {
        // A second start still answers true.
        assertEquals(List.of("{\"success\":true}"), console.execute(RUM + "start {}"));
        for (String step : new String[] {"pause", "stop", "restart", "resume", "pause"}) {
            // Pause and stop send the app to the background; restart and resume bring it back as a
            // hot launch.
            console.execute("activity " + step);
        }
        assertEquals("app.state", event("application.state", "background").getString("event.name"));
        assertEquals("app.start", event("application.state", "hot_launch").getString("event.name"));
        JSONObject open = event("view.action", "open");
        assertEquals("MainActivity", open.getString("view.name"));
        JSONObject close = event("view.action", "close");
        // The open and close events carry the same view id.
        assertEquals(open.getString("view.id"), close.getString("view.id"));
        // Only one view opens, despite the second start and the restart.
        assertEquals(1, count("view.action", "open"));
    }

    @Test
    public void reportExceptionGivesACustomException() throws Exception {
        // The arguments' type, cause and stack map onto the exception's name, message and stack
        // fields.
        assertEquals(List.of("{\"success\":true}"),
                console.execute(RUM + "reportException {\"type\":\"StateError\",\"cause\":\"bad state\",\"stack\":\"at main\"}"));
        JSONObject exception = event("exception.name", "StateError");
        assertEquals("custom", exception.getString("exception.type"));
        assertEquals("bad state", exception.getString("exception.message"));
        assertEquals("at main", exception.getString("exception.stack"));
    }

    @Test
    public void customEventAndLogCarryTheirExtraInfo() throws Exception {
        // Only items reaches the properties; ratio is left out because it is NaN.
        CustomSetting.setCustomEvent("checkout", "42", "shop", null, Map.of("items", 3, "ratio", Double.NaN));
        // With a null name and a null level, the log gets "default" and "info".
        CustomSetting.setCustomLog("hello", null, null, null, null);
        JSONObject custom = event("custom.name", "checkout");
        assertEquals("{\"items\":3}", custom.getString("properties"));
        JSONObject log = event("custom.log_content", "hello");
        assertEquals("default", log.getString("custom.name"));
        assertEquals("info", log.getString("custom.log_level"));
    }

    @Test
    public void aLongTaskOnTheMainLooperIsReported() throws Exception {
        // Robolectric runs the test on the main looper's thread, so this sleep blocks that looper
        // for 600 ms, past the 100 ms threshold.
        Thread.sleep(600);
        // The long task's stack contains this test method, the code that blocked.
        JSONObject longTask = upload(event -> event.optString("longtask.stack").contains("aLongTaskOnTheMainLooperIsReported"));
        assertEquals("longTask", longTask.getString("event_type"));
    }

    @Test
    public void appStartsCarryTheSessionSamplingUnlessGivenOne() throws Exception {
        // A sample rate of 0 followed by a reset gives a session that is not sampled.
        RumAgent.getInstance().getConfig().setSampleRate(0);
        ConfigReset.reset();
        // null takes the session's sampling, false; the explicit true on the next line overrides
        // it.
        AppStartCounter.getInstance().reportAppState("cold_launch", 5L, null);
        AppStartCounter.getInstance().reportAppState("hot_launch", 6L, true);
        assertFalse(event("application.state", "cold_launch").getBoolean("rum.sampled"));
        assertTrue(event("application.state", "hot_launch").getBoolean("rum.sampled"));
    }

    @Test
    public void aDisabledCaptureSendsNothingUntilEnabledAgain() throws Exception {
        // Turning off customevent drops custom events, but not custom logs, as the log below
        // shows.
        RumAgent.getInstance().getConfig().getDisabledCaptures().add("customevent");
        ConfigManager.getInstance().updateConfig();
        CustomSetting.setCustomEvent("dropped", "1", null, null, null);
        CustomSetting.setCustomLog("still logged", "log", "info", null, null);
        RumAgent.getInstance().getConfig().getDisabledCaptures().clear();
        ConfigManager.getInstance().updateConfig();
        CustomSetting.setCustomEvent("sent", "2", null, null, null);
        // Waiting for the later "sent" event means "dropped" would have been read by now if it had
        // been sent.
        event("custom.name", "sent");
        assertEquals(0, count("custom.name", "dropped"));
        assertEquals(1, count("custom.log_content", "still logged"));
    }

    @Test
    public void anActivityStoppedWhileTheActivityCaptureIsOffComesBackToTheForeground() throws Exception {
        // With activity capture off, the app goes to the background without being seen.
        RumAgent.getInstance().getConfig().getDisabledCaptures().add("activity");
        ConfigManager.getInstance().updateConfig();
        console.execute("activity pause");
        console.execute("activity stop");
        RumAgent.getInstance().getConfig().getDisabledCaptures().clear();
        ConfigManager.getInstance().updateConfig();
        console.execute("activity restart");
        // Once capture is back on, restart still reports a return to the foreground.
        event("application.state", "foreground");
    }

    @Test
    public void aRequestThroughTheHookedOkHttpClientGivesAResourceEvent() throws Exception {
        assertSame(client, OkHttp3CaptureService.hookClient(client));
        api.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("hello"));
        assertEquals("hello", get(new Request.Builder().url(api.url("/data"))));
        JSONObject resource = event("resource.url", api.url("/data").toString());
        assertEquals("OkHttp3", resource.getString("resource.type"));
        assertEquals(200, resource.getInt("resource.status_code"));
        // 5 is the length of the body "hello".
        assertEquals(5, resource.getInt("resource.size"));
        assertTrue(resource.getLong("resource.duration") >= 0);
        assertEquals("hello", resource.getString("resource.response_body"));
    }

    @Test
    public void aRequestThroughAWrappedConnectionGivesAResourceEvent() throws Exception {
        api.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        HttpURLConnection connection = connection("/gone");
        assertEquals(404, connection.getResponseCode());
        connection.disconnect();
        JSONObject resource = event("resource.url", api.url("/gone").toString());
        assertEquals("HttpURLConnection", resource.getString("resource.type"));
        assertEquals(404, resource.getInt("resource.status_code"));
        // 7 is the length of "missing"; the 404 marks the resource as unsuccessful.
        assertEquals(7, resource.getInt("resource.size"));
        assertFalse(resource.getBoolean("resource.success"));
    }

    @Test
    public void aFailedRequestGivesAnErrorResource() throws Exception {
        // Starting the server and then shutting it down gives a URL with nothing listening, so the
        // call fails to connect.
        api.start();
        String url = api.url("/down").toString();
        api.shutdown();
        assertThrows(IOException.class, () -> get(new Request.Builder().url(url)));
        JSONObject resource = event("resource.url", url);
        assertFalse(resource.getBoolean("resource.success"));
        // The error message starts with the exception's class name; the full message is shown if
        // the check fails.
        assertTrue(resource.getString("error.message"), resource.getString("error.message").startsWith("ConnectException"));
    }

    @Test
    public void ignoredUrlsGiveNoResourceEvent() throws Exception {
        // A request under an ignored URL, such as /private/data, produces no event.
        RumAgent.getInstance().getConfig().getIgnoredUrls().add(api.url("/private").toString());
        api.enqueue(new MockResponse());
        api.enqueue(new MockResponse());
        get(new Request.Builder().url(api.url("/private/data")));
        get(new Request.Builder().url(api.url("/public")));
        // /public was requested after /private/data, so once /public is read, the other would have
        // been read too if it had been sent.
        event("resource.url", api.url("/public").toString());
        assertEquals(0, count("resource.url", api.url("/private/data").toString()));
    }

    @Test
    public void tracedUrlsGetTheResourceTraceHeaderUnlessTheRequestHasOne() throws Exception {
        // /traced gets a b3 header, and /w3c gets a traceparent header.
        RumAgent.getInstance().getConfig().getTracedUrls().put(api.url("/traced").toString(), "b3");
        RumAgent.getInstance().getConfig().getTracedUrls().put(api.url("/w3c").toString(), "w3c");
        // One queued response for each of the four requests below.
        for (int i = 0; i < 4; i++) {
            api.enqueue(new MockResponse());
        }
        get(new Request.Builder().url(api.url("/traced/a")));
        JSONObject traced = event("resource.url", api.url("/traced/a").toString());
        // The b3 header is the event's trace id, then its span id, then the sampled flag 1.
        assertEquals(traced.getString("trace.id") + "-" + traced.getString("span.id") + "-1", api.takeRequest().getHeader("b3"));
        get(new Request.Builder().url(api.url("/traced/b")).header("traceparent", "00-own"));
        // A request that carries its own traceparent keeps that header and gets no b3 added.
        RecordedRequest own = api.takeRequest();
        assertEquals("00-own", own.getHeader("traceparent"));
        assertNull(own.getHeader("b3"));
        get(new Request.Builder().url(api.url("/plain")));
        // /plain matches no traced URL, so no header is added.
        assertNull(api.takeRequest().getHeader("b3"));
        HttpURLConnection connection = connection("/w3c");
        connection.getResponseCode();
        connection.disconnect();
        JSONObject w3c = event("resource.url", api.url("/w3c").toString());
        // The wrapped connection gets a traceparent made of version 00, the event's two ids and
        // the flags 01.
        assertEquals("00-" + w3c.getString("trace.id") + "-" + w3c.getString("span.id") + "-01", api.takeRequest().getHeader("traceparent"));
    }

    @Test
    public void touchesOnTheWindowAreStoredAsAReplayBatchThatIsUploadedThenDeleted() throws Exception {
        console.execute("activity pause");
        console.execute("activity resume");
        // A tap at (100, 100) on the window, between the resume and the next pause.
        console.execute("tap 100 100");
        console.execute("activity pause");
        // The replay batch is the upload that holds records instead of events.
        JSONArray records = upload(body -> body.has("records")).getJSONArray("records");
        assertEquals(3, records.length());
        JSONObject down = records.getJSONObject(0).getJSONObject("data");
        assertEquals("down", down.getString("pointerEventType"));
        assertEquals(100, down.getInt("x"));
        assertEquals("up", records.getJSONObject(1).getJSONObject("data").getString("pointerEventType"));
        // The pause ends the view, which closes the batch with a view_end record after the touch's
        // down and up.
        assertEquals("view_end", records.getJSONObject(2).getString("type"));
        File batches = new File(console.activity.getFilesDir(), "RUM_SERVICE_ID_PROD/sessionreplay/records");
        // Polls up to 100 times, every 20 ms, so about 2 s, for the uploaded batch files to be
        // deleted.
        for (int i = 0; i < 100 && batches.list((dir, name) -> name.endsWith(".dat")).length > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, batches.list((dir, name) -> name.endsWith(".dat")).length);
    }

    @Test
    public void webViewChromeClientsPassConsoleMessagesOnAndReportProgress() throws Exception {
        for (String kind : new String[] {"system", "flutter"}) {
            String url = "https://example.com/" + kind;
            // Each kind of chrome client passes the page's console message back and reports its
            // load progress.
            assertEquals(List.of("{\"console\":\"loaded " + url + "\"}"), console.execute("webview " + kind + " " + url));
            assertEquals(100, event("view.url", url).getInt("webview.progress"));
        }
    }

    @Test
    public void aMessagePostedThroughTheX5BridgeReachesTheEventQueue() throws Exception {
        // The x5 bridge receives an event whose data is itself a JSON string, escaped twice here.
        console.execute("webview x5 https://example.com/x5 {\"type\":\"event\",\"data\":\"{\\\"event_type\\\":\\\"action\\\",\\\"action.name\\\":\\\"buy\\\"}\"}");
        assertTrue(event("action.name", "buy").getString("webview.id").startsWith("WebView@"));
    }

    @Test
    public void aFragmentGivesViewEvents() throws Exception {
        console.execute("fragment");
        String id = upload(event -> "fragment".equals(event.optString("view.type"))).getString("view.id");
        // The fragment's view id has the prefix PageFragment_fragment_, and the load and close
        // events below carry the same id.
        assertTrue(id.startsWith("PageFragment_fragment_"));
        for (String action : new String[] {"load", "close"}) {
            upload(event -> id.equals(event.optString("view.id")) && action.equals(event.optString("view.action")));
        }
    }

    @Test
    public void aNativeCrashDumpBecomesAnEventOnTheNextStart() throws Exception {
        File crashDir = new File(console.activity.getFilesDir(), "RUM_SERVICE_ID_PROD/crash");
        // Waits up to about 2 s for the agent to create its crash folder.
        for (int i = 0; i < 100 && !crashDir.exists(); i++) {
            Thread.sleep(20);
        }
        // The run that crashes is not sampled; the next start's own decision (rate 100) is.
        SharedPreferences prefs = console.activity.getSharedPreferences("RUM_SERVICE_ID_PROD_rum", 0);
        // Waits for the agent to store this key before the line below overwrites it.
        for (int i = 0; i < 100 && !prefs.contains("last_native_crash_module_sampled"); i++) {
            Thread.sleep(20);
        }
        prefs.edit().putBoolean("last_native_crash_module_sampled", false).commit();
        // Runs NativeCrashHandler.crash with SIGSEGV through the console; the success value of the
        // reply is the path of the dump file.
        String dump = new JSONObject(console.execute("invoke " + NativeCrashHandler.class.getName() + " crash [\"SIGSEGV\"]").get(0)).getString("success");
        // Marks the agent as not started, so the start below runs again and picks up the dump.
        console.execute("invoke app.audio.RumState setStarted [false]");
        assertEquals(List.of("{\"success\":true}"), console.execute(RUM + "start {}"));
        JSONObject crash = event("exception.subtype", "native");
        assertEquals("SIGSEGV", crash.getString("exception.name"));
        // The event takes the stored decision of the crashed run, false, not the decision of the
        // new start.
        assertFalse(crash.getBoolean("rum.sampled"));
        assertTrue(crash.getString("exception.stack"), crash.getString("exception.stack").contains("NativeCrashHandler.crash"));
        for (int i = 0; i < 100 && new File(dump).exists(); i++) {
            Thread.sleep(20);
        }
        // The dump file is deleted once it has been reported.
        assertFalse(new File(dump).exists());
    }
}
