/*
 * Tests start the analytics SDK on a Robolectric application against a local MockWebServer that
 * stands in as the host, then read the gzipped batches it receives. configure builds the config
 * before each test; each test starts a client, which stop closes before shutting the server down.
 * nextBatch turns one request into its event array, and nextEvent keeps reading batches until a
 * named event appears, recording every event it passes into sent. addNativeCrash registers a past
 * native-crash exit with a tombstone trace, ready to be found when the SDK starts.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import app.pipeline.SdkContext;
import app.view2.LogcatCollector;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import nativecrash.OptOutStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationExitInfo;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The analytics SDK replacement's start on a Robolectric application. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    /**
     * Trace text attached to each fake crash; the crash test looks for its "SIGSEGV" and
     * "track_turn" in the event's properties.
     */
    private static final String TOMBSTONE = "ABI: 'arm64'\nsignal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0\n\nbacktrace:\n"
            + "      #00 pc 0000000000001234  /data/app/lib/arm64/libride.so (track_turn+12) (BuildId: ab12)\n";

    private final MockWebServer server = new MockWebServer();
    /**
     * Every event nextEvent has read, in order and across batches, so a test can check what else
     * was sent.
     */
    private final List<JsonObject> sent = new ArrayList<>();
    private AndroidConfig config;
    private AndroidClient client;
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void configure() {
        // The server on this machine is the host; remote configuration and flags stay off, and each
        // event is flushed as it is queued.
        config = new AndroidConfig("test-key", server.url("/").toString());
        config.setPreloadFeatureFlags(false);
        config.setRemoteConfig(false);
        config.setFlushAt(1);
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
    }

    @After
    public void stop() throws Exception {
        // client stays null when a test fails before starting the SDK.
        if (client != null) {
            client.close();
        }
        server.shutdown();
    }

    /** The events of the next batch that the server gets. */
    private JsonArray nextBatch() throws Exception {
        // Waits up to ten seconds and gives null on timeout, which fails the test as "no batch"
        // instead of blocking.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no batch");
        }
        assertEquals("/batch", request.getPath());
        // Each batch body is gzip-compressed JSON; the key from configure must come back as
        // api_key.
        JsonObject body = JsonParser.parseReader(new InputStreamReader(new GZIPInputStream(request.getBody().inputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("test-key", body.get("api_key").getAsString());
        return body.getAsJsonArray("batch");
    }

    private JsonObject nextEvent(String name) throws Exception {
        // No limit here: only nextBatch's timeout ends the loop when the named event never
        // arrives.
        while (true) {
            for (JsonElement event : nextBatch()) {
                sent.add(event.getAsJsonObject());
                if (event.getAsJsonObject().get("event").getAsString().equals(name)) {
                    return event.getAsJsonObject();
                }
            }
        }
    }

    private void addNativeCrash(long timestamp) {
        ApplicationExitInfo exit = new ApplicationExitInfo();
        exit.setPackageName(application.getPackageName());
        exit.setProcessName(application.getPackageName());
        // The pid comes from the timestamp, so crashes at 1_500 and 3_000 get pids 4500 and 4000.
        exit.setPid(4000 + (int) (timestamp % 1000));
        exit.setReason(ApplicationExitInfo.REASON_CRASH_NATIVE);
        exit.setTimestamp(timestamp);
        ((ShadowApplicationExitInfo) Shadow.extract(exit)).setTraceInputStream(new ByteArrayInputStream(TOMBSTONE.getBytes(StandardCharsets.UTF_8)));
        // Registered with the shadow activity manager, the exit is listed among the application's
        // past exits.
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).addApplicationExitInfo(exit);
    }

    @Test
    public void nativeCrashBecomesAnExceptionEventUnlessRecordedWhileOptedOut() throws Exception {
        // An opt-out interval from 1_000 to 2_000: the crash at 1_500 falls inside it, the one at
        // 3_000 after it.
        OptOutStore store = new OptOutStore(application, "test-key");
        store.startOptOut(1_000);
        store.endOptOut(2_000);
        addNativeCrash(1_500);
        addNativeCrash(3_000);
        // Remote settings report ready and take crash capture from the local config.
        config.setRemote(new SdkContext.Remote() {
            public boolean getReady() { return true; }
            public SdkContext.RemoteConfig getConfig() { return () -> config.getCrashCapture(); }
        });
        client = AndroidSdk.INSTANCE.start(application, config);
        JsonObject crash = nextEvent("$exception");
        // 3_000 ms after the epoch is 00:00:03.000Z, so the reported crash is the later one.
        assertEquals("1970-01-01T00:00:03.000Z", crash.get("timestamp").getAsString());
        String properties = crash.get("properties").toString();
        assertTrue(properties, properties.contains("SIGSEGV") && properties.contains("track_turn"));
        // Polls up to 100 × 10 ms, about one second, for the stored timestamp to reach 3_000
        // before asserting it.
        for (int i = 0; i < 100 && prefs().getLong("lastCapturedTimestamp", 0) != 3_000L; i++) {
            Thread.sleep(10);
        }
        assertEquals(3_000L, prefs().getLong("lastCapturedTimestamp", 0));
        // Reference equality: every $exception in sent must be the very event found above, so none
        // came from the 1_500 crash.
        assertTrue("the crash inside the opt-out interval is not sent",
                sent.stream().filter(e -> e.get("event").getAsString().equals("$exception")).allMatch(e -> e == crash));
    }

    private android.content.SharedPreferences prefs() {
        return application.getSharedPreferences("posthog-native-crash", 0);
    }

    @Test
    public void queuedEventsAreFlushedToTheServerThroughThePipelineTogether() throws Exception {
        // With flushAt 2, the two captures below go out in one batch, in capture order.
        config.setFlushAt(2);
        client = AndroidSdk.INSTANCE.start(application, config);
        assertNotNull("the pipeline provides the queues", config.getSnapshotSource());
        client.capture("run_started", null, null, null, null, null, null);
        client.capture("run_finished", null, null, null, null, null, null);
        JsonArray batch = nextBatch();
        assertEquals(2, batch.size());
        assertEquals("run_started", batch.get(0).getAsJsonObject().get("event").getAsString());
        assertEquals("run_finished", batch.get(1).getAsJsonObject().get("event").getAsString());
    }

    @Test
    public void logcatCollectorStartsAndStopsCaptureOnce() {
        client = AndroidSdk.INSTANCE.start(application, config);
        // The second integration is the logcat collector.
        LogcatCollector collector = (LogcatCollector) client.getIntegrations().get(1);
        Thread worker = collector.getWorker();
        assertTrue(collector.getStarted());
        // A second startCapture must keep the same worker thread, so capture is started only once.
        collector.startCapture(client);
        assertSame(worker, collector.getWorker());
        // Opting out stops capture and opting in starts it again.
        client.optOut();
        assertFalse(collector.getStarted());
        client.optIn();
        assertTrue(collector.getStarted());
    }

    @Test
    public void networkMonitorReportsConnectionStateAndOperatorName() throws Exception {
        // A carrier name and a Wi-Fi transport on the active network are what the monitor should
        // report.
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Alpine Mobile");
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        client = AndroidSdk.INSTANCE.start(application, config);
        // Polls up to 500 × 10 ms, about five seconds, until getStarted() reads false.
        for (int i = 0; i < 500 && client.getNetworkMonitor().getStarted().get(); i++) {
            Thread.sleep(10);
        }
        assertEquals("Alpine Mobile", client.getNetworkMonitor().getNetworkName());
        Map<?, ?> connection = (Map<?, ?>) client.getNetworkMonitor().getConnectionInfo().getValue();
        // Wi-Fi transport only, so Wi-Fi is true and cellular false, with the carrier name
        // alongside.
        assertEquals(true, connection.get("$network_wifi"));
        assertEquals(false, connection.get("$network_cellular"));
        assertEquals("Alpine Mobile", connection.get("$network_carrier"));
    }
}
