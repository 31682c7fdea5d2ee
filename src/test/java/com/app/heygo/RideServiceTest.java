/*
 * Exercises the ride_service channel, which starts, updates, queries and stops HeyGoRideService, a
 * foreground service that shows a ride notification. Calls name a session id and a generation: an
 * update only changes the ride it names, and a stop with no ids withdraws a start that is still
 * waiting for its reply. The console sits in a field so that @After can end any ride, because the
 * service's instance outlives a test. startWithoutWaiting sends a start straight into the Dart
 * executor, so a test can go on while the reply is pending, and answer decodes that reply once it
 * has come.
 */
package com.app.heygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.app.heygo.background.HeyGoRideService;
import com.app.heygo.start.Console;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RideServiceTest {
    private static final String CHANNEL = "com.app.heygo/ride_service";
    /**
     * Starts session s1 at generation 1 with the ride text "Lift 3".
     */
    private static final String START = CHANNEL + " startService {\"sessionId\":\"s1\",\"generation\":1,\"text\":\"Lift 3\"}";
    private static final List<String> TRUE = List.of("{\"success\":true}");
    private static final List<String> FALSE = List.of("{\"success\":false}");

    private Console console;

    // The service's statics outlive a test; the next one starts with no ride.
    @After
    public void endRide() throws Exception {
        // A stop with no ids ends whatever ride is running, so the next test starts from no
        // service instance.
        console.execute(CHANNEL + " stopService {}");
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) console.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ride notification is looked up by the service's fixed id; the method returns null
        // once it has been cancelled.
        return shadowOf(manager).getNotification(HeyGoRideService.NOTIFICATION_ID);
    }

    private String notificationText() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    // A start call that Dart sends while the console goes on; its reply comes when the platform answers.
    private AtomicReference<ByteBuffer> startWithoutWaiting(Map<String, Object> arguments) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        // Unlike console.execute, this does not wait for a reply: reply::set stores the encoded
        // envelope when the platform answers, and until then the reference holds null.
        console.activity.getFlutterEngine().getDartExecutor().dispatchFromDart(CHANNEL,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("startService", arguments)), reply::set);
        return reply;
    }

    private static Object answer(AtomicReference<ByteBuffer> reply) {
        ByteBuffer envelope = reply.get();
        // rewind resets the position to 0, so decoding starts at the first byte whatever position
        // the buffer was left at.
        envelope.rewind();
        return StandardMethodCodec.INSTANCE.decodeEnvelope(envelope);
    }

    @Test
    public void startServiceAnswersOnceTheServiceRunsInTheForeground() throws Exception {
        console = Console.launch();
        // The reply only comes once the service runs in the foreground, so the instance and its
        // notification can be checked at once.
        assertEquals(TRUE, console.execute(START));
        HeyGoRideService service = HeyGoRideService.Companion.getInstance();
        assertNotNull(service);
        assertEquals(HeyGoRideService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // The text is the ride text, a middle dot, then the elapsed time as h:mm:ss, starting at
        // 0:00:00.
        assertEquals("Lift 3 · 0:00:00", notificationText());
    }

    @Test
    public void updateServiceChangesOnlyTheRideItNames() throws Exception {
        console = Console.launch();
        // With no ride running, an update answers false.
        assertEquals(FALSE, console.execute(CHANNEL + " updateService {\"sessionId\":\"s1\",\"generation\":1}"));
        console.execute(START);
        // An update for another session is refused.
        assertEquals(FALSE, console.execute(CHANNEL + " updateService {\"sessionId\":\"s2\",\"generation\":1,\"text\":\"Lift 9\"}"));
        // An update with no generation is refused too, and the notification text stays as before.
        assertEquals(FALSE, console.execute(CHANNEL + " updateService {\"sessionId\":\"s1\",\"text\":\"Lift 9\"}"));
        assertEquals("Lift 3 · 0:00:00", notificationText());
        assertEquals(TRUE, console.execute(CHANNEL + " updateService {\"sessionId\":\"s1\",\"generation\":1,\"text\":\"Lift 4\"}"));
        assertEquals("Lift 4 · 0:00:00", notificationText());
    }

    @Test
    public void isRunningFollowsTheRide() throws Exception {
        console = Console.launch();
        assertEquals(FALSE, console.execute(CHANNEL + " isRunning {}"));
        console.execute(START);
        // A "null" argument works as well as an empty map for this query.
        assertEquals(TRUE, console.execute(CHANNEL + " isRunning null"));
        console.execute(CHANNEL + " stopService {}");
        assertEquals(FALSE, console.execute(CHANNEL + " isRunning {}"));
    }

    @Test
    public void stopServiceEndsTheRideAndTheService() throws Exception {
        console = Console.launch();
        console.execute(START);
        HeyGoRideService service = HeyGoRideService.Companion.getInstance();
        // A stop naming another session still ends the running ride, and the reply is null rather
        // than a boolean.
        assertEquals(List.of("{\"success\":null}"), console.execute(CHANNEL + " stopService {\"sessionId\":\"other\"}"));
        assertNull(HeyGoRideService.Companion.getInstance());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void notificationCountsTheRideEverySecond() throws Exception {
        console = Console.launch();
        console.execute(START);
        // The refresh runs on the main looper: the Android clock moves on at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Lift 3 · 0:00:02", notificationText());
        console.execute(CHANNEL + " stopService {}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the stop, the next 1.1 s passes without the notification coming back.
        assertNull(notification());
    }

    @Test
    public void aPendingStartIsAnsweredFalseByTheNextStartOrAStop() throws Exception {
        console = Console.launch();
        // This start stays pending; it names session s0 and has no text.
        AtomicReference<ByteBuffer> first = startWithoutWaiting(Map.of("sessionId", "s0", "generation", 1));
        assertEquals(TRUE, console.execute(START));
        // The newer start answers the pending one false, and s1 becomes the running ride, as the
        // update that follows shows.
        assertEquals(false, answer(first));
        assertEquals(TRUE, console.execute(CHANNEL + " updateService {\"sessionId\":\"s1\",\"generation\":1}"));

        console.execute(CHANNEL + " stopService {}");
        AtomicReference<ByteBuffer> withdrawn = startWithoutWaiting(Map.of("sessionId", "s2", "generation", 1));
        // This stop has no ids, so it withdraws the pending start for s2; no service is left and
        // isRunning is false.
        console.execute(CHANNEL + " stopService {}");
        assertEquals(false, answer(withdrawn));
        assertNull(HeyGoRideService.Companion.getInstance());
        assertEquals(FALSE, console.execute(CHANNEL + " isRunning {}"));
    }

    @Test
    public void aStopForAnotherSessionOrGenerationLeavesThePendingStart() throws Exception {
        console = Console.launch();
        AtomicReference<ByteBuffer> start = startWithoutWaiting(Map.of("sessionId", "s1", "generation", 2));
        // The pending start is at generation 2, so a stop for generation 3 does not touch it and
        // the start still answers true.
        console.execute(CHANNEL + " stopService {\"sessionId\":\"s1\",\"generation\":3}");
        assertEquals(true, answer(start));
        start = startWithoutWaiting(Map.of("sessionId", "s1", "generation", 2));
        // A stop for session s9 does not match s1 either, so the ride starts and keeps running.
        console.execute(CHANNEL + " stopService {\"sessionId\":\"s9\",\"generation\":2}");
        assertEquals(true, answer(start));
        assertEquals(TRUE, console.execute(CHANNEL + " isRunning {}"));
    }
}
