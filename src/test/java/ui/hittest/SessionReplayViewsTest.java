/*
 * Drives session replay end to end under Robolectric. Setup starts the analytics SDK with replay
 * on, against a local mock server, then shows an activity holding one 60 by 40 clickable view. It
 * idles the main looper so the integration can attach its draw listener and window callback. Tests
 * dispatch draws or touches, check the capture counter or the actions the view received, and read
 * what was sent through nextReplayed.
 */
package ui.hittest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import analytics.AndroidClient;
import analytics.AndroidConfig;
import analytics.AndroidSdk;
import analytics.SessionReplayIntegration;
import app.view2.RenderState;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.posthog.internal.PostHogDateProvider;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Session replay as the analytics SDK's start installs it, on an activity shown afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SessionReplayViewsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Parsed events not yet consumed by nextReplayed; events of other types are polled and
     * dropped, so later calls never see them.
     */
    private final ArrayDeque<JsonObject> replayed = new ArrayDeque<>();
    private final List<Integer> touches = new ArrayList<>();
    private AndroidClient client;
    private View decorView;
    private View button;

    @Before
    public void showActivityAfterTheStart() {
        AndroidConfig config = new AndroidConfig("test-key", server.url("/").toString());
        config.setRemoteConfig(false);
        config.setPreloadFeatureFlags(false);
        // With a flush threshold of one, each captured event is sent on its own instead of waiting
        // in the queue.
        config.setFlushAt(1);
        // The integration's enabled reads this flag, and its startCapture registers for activity
        // callbacks only when it is set.
        config.setSessionReplay(true);
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
        // The throttle's clock on Android's, as the main handler's delays are.
        config.setDateProvider(new PostHogDateProvider() {
            public Date currentDate() { return new Date(); }
            public Date addSecondsToCurrentDate(int seconds) { return new Date(System.currentTimeMillis() + seconds * 1000L); }
            public long currentTimeMillis() { return System.currentTimeMillis(); }
            // Under Robolectric's paused looper, uptime advances only through idle, so the
            // throttle's interval runs on the same clock as the handler's delays: idle(999) moves
            // it 999_000_000 ns.
            public long nanoTime() { return SystemClock.uptimeMillis() * 1_000_000L; }
        });
        // Started before the activity is built, so the integration's lifecycle callback sees its
        // resume.
        client = AndroidSdk.INSTANCE.start(RuntimeEnvironment.getApplication(), config);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        FrameLayout content = new FrameLayout(controller.get());
        button = new View(content.getContext());
        button.setClickable(true);
        // ArrayList.add returns true, so the listener returns false and leaves each event to the
        // view's own handling.
        button.setOnTouchListener((v, event) -> !touches.add(event.getActionMasked()));
        content.addView(button, new FrameLayout.LayoutParams(60, 40));
        controller.get().setContentView(content);
        controller.start().resume().visible();
        decorView = controller.get().getWindow().getDecorView();
        // Runs the runnable that onActivityResumed posts on the decor view, which installs the
        // touch callback and draw listener before any test runs.
        idle(2000);
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.shutdown();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next rrweb event of that type that the server gets in a $snapshot. */
    private JsonObject nextReplayed(int type) throws Exception {
        while (true) {
            while (replayed.isEmpty()) {
                // Waits up to 10 s per request; a null means nothing arrived and fails the test.
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull("no snapshot", request);
                // Each body is a gzipped JSON array of events, each carrying its rrweb events
                // under properties.$snapshot_data.
                for (JsonElement event : JsonParser.parseReader(new InputStreamReader(new GZIPInputStream(request.getBody().inputStream()))).getAsJsonArray()) {
                    event.getAsJsonObject().getAsJsonObject("properties").getAsJsonArray("$snapshot_data").forEach(e -> replayed.add(e.getAsJsonObject()));
                }
            }
            JsonObject event = replayed.poll();
            if (event.get("type").getAsInt() == type) return event;
        }
    }

    private void touch(int action, View on) {
        int[] at = new int[2];
        on.getLocationInWindow(at);
        // DecorView hands the event to the window callback, so it enters the integration's
        // TouchWindow; the +5 offset lands inside the view's bounds.
        decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void frameCaptureRunsAtMostOncePerInterval() throws Exception {
        // Index 2 is the replay integration, the third in start's list after the crash reporter
        // and logcat collector.
        RenderState frames = ((SessionReplayIntegration) client.getIntegrations().get(2)).getDecorViews().get(decorView).renderState;
        long before = frames.getSequence();
        // Three draws at the same instant: only the first captures.
        for (int i = 0; i < 3; i++) decorView.getViewTreeObserver().dispatchOnDraw();
        assertEquals(before + 1, frames.getSequence());
        idle(999);
        assertEquals(before + 1, frames.getSequence());
        // At 1000 ms the interval ends and a second capture runs with no new draw, so draws inside
        // the interval are deferred rather than dropped.
        idle(1);
        assertEquals(before + 2, frames.getSequence());
        // rrweb type 2 is a full snapshot; its wireframe carries the button's 60 by 40 box.
        String frame = nextReplayed(2).toString();
        assertEquals(frame, true, frame.contains("\"width\":60,\"height\":40"));
    }

    @Test
    public void touchGoesThroughTheChainInOrderToTheView() throws Exception {
        touch(MotionEvent.ACTION_DOWN, button);
        touch(MotionEvent.ACTION_MOVE, button);
        touch(MotionEvent.ACTION_UP, button);
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), touches);
        // Type 3 is an incremental event. recordTouch maps ACTION_DOWN to TouchStart (7) and
        // ACTION_UP to TouchEnd (9) and skips ACTION_MOVE, so exactly these two follow.
        assertEquals(7, nextReplayed(3).getAsJsonObject("data").get("type").getAsInt());
        assertEquals(9, nextReplayed(3).getAsJsonObject("data").get("type").getAsInt());
    }

    @Test
    public void onlyTouchesThatHitATouchableViewAreRecorded() throws Exception {
        // The translation moves the drawn button 100 px right, so a point 5 px inside the parent
        // (x = parent + 5) misses the button's span from parent + 100 to parent + 160 and hits
        // only the non-clickable parent.
        button.setTranslationX(100);
        touch(MotionEvent.ACTION_DOWN, (View) button.getParent());
        touch(MotionEvent.ACTION_DOWN, button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The first recorded touch has the button's x, so the miss on the parent was not recorded.
        assertEquals(at[0] + 5, nextReplayed(3).getAsJsonObject("data").get("x").getAsInt());
    }
}
