/*
 * Tests the phone IMU plug-in through the console: availability, a stream opened at a target rate,
 * resampling of accelerometer and gyroscope readings into slots, flush, cancel, and rejection of
 * an out-of-range rate. Readings are injected with the console's sensor line. settle then runs the
 * recorder's own looper and the main one, so that the posted work and the events it prints are
 * collected. The records helper unpacks each event's little-endian sample bytes into arrays so
 * that rates, timestamps and values can be checked.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.app.heygo.start.Console;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneImuTest {
    private static final String METHODS = "com.app.heygo/phone_imu/methods";
    private static final String EVENTS = "com.app.heygo/phone_imu/events";
    /**
     * Sensor timestamps are in nanoseconds; multiplying by this turns the millisecond figures in
     * the tests into them.
     */
    private static final long MS = 1_000_000L;

    private static SensorManager sensors(Console console) {
        return (SensorManager) console.activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Delivers a reading through the start's sensor line. */
    private static void feed(Console console, int type, long timestampNs, double x, double y, double z) throws Exception {
        // The values are cast to float before printing, so readings carry float precision; this is
        // why the assertions below allow small tolerances.
        console.execute("sensor " + type + " " + timestampNs + " " + (float) x + " " + (float) y + " " + (float) z);
    }

    /** Lets the recorder's thread run all that was posted to it, then the main looper; returns what was printed. */
    private static List<String> settle(Console console) throws Exception {
        // Only the looper whose thread is named phone-imu-sensor-thread is idled; work posted
        // there does not run until this does.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("phone-imu-sensor-thread")) {
                shadowOf(looper).idle();
            }
        }
        return console.execute("wait 0");
    }

    /** Opens the stream at a target rate; the sensors are registered on the recorder's thread. */
    private static void listen(Console console, int targetHz) throws Exception {
        assertEquals(List.of("{\"success\":null}"), console.execute("listen " + EVENTS + " {\"target_hz\":" + targetHz + "}"));
        settle(console);
        // Two listeners are expected once registration has run on the sensor thread.
        assertEquals(2, shadowOf(sensors(console)).getListeners().size());
    }

    /** The records of the stream's sample events: {epoch ms, accel x, y, z, gyro x, y, z} each. */
    private static List<double[]> records(List<String> lines, int targetHz) throws Exception {
        List<double[]> records = new ArrayList<>();
        for (String line : lines) {
            JSONObject json = new JSONObject(line);
            // Reply lines have no event key and are skipped, so a reply such as flush's
            // {"success":1} adds no records.
            if (!json.has("event")) {
                continue;
            }
            JSONObject event = json.getJSONObject("success");
            assertEquals(1, event.getInt("format"));
            // The target rate is expected only while no record has been gathered, that is, on the
            // first event that carries records. Later events must leave it out.
            assertEquals(records.isEmpty() ? targetHz : -1, event.optInt("stream_target_hz", -1));
            ByteBuffer bytes = ByteBuffer.wrap((byte[]) Console.fromJson(event.getJSONObject("samples"))).order(ByteOrder.LITTLE_ENDIAN);
            // Each record is 56 bytes: an 8-byte long for epoch milliseconds followed by six
            // 8-byte doubles.
            assertEquals(0, bytes.remaining() % 56);
            while (bytes.hasRemaining()) {
                records.add(new double[] {bytes.getLong(), bytes.getDouble(), bytes.getDouble(), bytes.getDouble(),
                        bytes.getDouble(), bytes.getDouble(), bytes.getDouble()});
            }
        }
        return records;
    }

    @Test
    public void isAvailableWithAnAccelerometerAndAGyroscope() throws Exception {
        Console console = Console.launch();
        assertEquals(List.of("{\"success\":true}"), console.execute(METHODS + " isAvailable {}"));
        shadowOf(sensors(console)).removeSensor(sensors(console).getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        assertEquals(List.of("{\"success\":false}"), console.execute(METHODS + " isAvailable {}"));
    }

    @Test
    public void listenStreamsFiveSecondsOfReadingsAs56ByteRecords() throws Exception {
        Console console = Console.launch();
        listen(console, 5);
        // At 5 Hz the gyroscope queue is sent once it holds 25 readings; the last one waits for its slot to close.
        for (int k = 0; k < 25; k++) {
            // The readings are 200 ms apart from 1000 ms on, one per 5 Hz slot.
            feed(console, Sensor.TYPE_ACCELEROMETER, 1000 * MS + k * 200 * MS, k, 0, 9.81);
            feed(console, Sensor.TYPE_GYROSCOPE, 1000 * MS + k * 200 * MS, 0, 0, Math.toRadians(k));
        }
        List<double[]> records = records(settle(console), 5);
        // Twenty-five readings go in and 24 records come out, because the last slot has not
        // closed.
        assertEquals(24, records.size());
        for (int k = 0; k < 24; k++) {
            assertEquals(k, records.get(k)[1], 1e-6);
            assertEquals(9.81, records.get(k)[3], 1e-5);
            // The gyroscope is fed k degrees in radians and the record holds k itself, so the
            // stream reports the gyroscope in degrees.
            assertEquals(k, records.get(k)[6], 1e-4);
            if (k > 0) {
                // The epoch-millisecond spacing keeps the 200 ms spacing of the nanosecond
                // timestamps, within 1 ms.
                assertEquals(200, records.get(k)[0] - records.get(k - 1)[0], 1);
            }
        }
    }

    @Test
    public void flushAnswersOnceWhatTheSensorsHoldIsSent() throws Exception {
        Console console = Console.launch();
        // Flush answers 1 even before any stream is open.
        assertEquals(List.of("{\"success\":1}"), console.execute(METHODS + " flush {}"));
        listen(console, 100);
        for (int k = 0; k < 3; k++) {
            // Only gyroscope readings are fed here, 10 ms apart for 100 Hz, and the three records
            // still come without any accelerometer reading.
            feed(console, Sensor.TYPE_GYROSCOPE, 1000 * MS + k * 10 * MS, 0, 0, 0);
        }
        settle(console);
        List<String> out = console.execute(METHODS + " flush {}");
        // The flush reply is the last line, printed after the events the flush sent.
        assertEquals("{\"success\":1}", out.get(out.size() - 1));
        assertEquals(3, records(out, 100).size());
    }

    @Test
    public void resamplingKeepsEachSlotsLatestGyroscopeReadingWithTheNearestAccelerometerReading() throws Exception {
        Console console = Console.launch();
        listen(console, 100);
        // The accelerometer x values 1 to 4 mark which reading each record took.
        long[] accelMs = {1001, 1005, 1015, 1021};
        for (int i = 0; i < accelMs.length; i++) {
            feed(console, Sensor.TYPE_ACCELEROMETER, accelMs[i] * MS, i + 1, 0, 0);
        }
        // Gyroscope at 200 Hz against 10 ms slots; a repeated timestamp is dropped.
        for (int k = 0; k < 6; k++) {
            feed(console, Sensor.TYPE_GYROSCOPE, (1000 + 5 * k) * MS, 0, 0, Math.toRadians(k));
        }
        // This repeats the 1010 timestamp with 9 degrees; the record for that slot shows 2, so the
        // first reading at that time is the one kept.
        feed(console, Sensor.TYPE_GYROSCOPE, 1010 * MS, 0, 0, Math.toRadians(9));
        settle(console);
        List<double[]> records = records(console.execute(METHODS + " flush {}"), 100);
        double[] gyroDegrees = new double[records.size()];
        double[] accelX = new double[records.size()];
        for (int i = 0; i < records.size(); i++) {
            gyroDegrees[i] = Math.round(records.get(i)[6]);
            accelX[i] = records.get(i)[1];
        }
        // Slots 1000, 1010 and 1020 take the readings at 1000, 1010 and 1020; the flush sends the one at 1025.
        // 1010 lies as near 1005 as 1015, and the earlier reading is taken.
        assertArrayEquals(new double[] {0, 2, 4, 5}, gyroDegrees, 0);
        // Gyro 1000 is nearest to accel 1001 (1 ms), giving 1; gyro 1020 is nearest to 1021,
        // giving 4; gyro 1025 is 4 ms from 1021 and has no later reading, giving 4.
        assertArrayEquals(new double[] {1, 2, 4, 4}, accelX, 0);
    }

    @Test
    public void cancelUnregistersTheSensors() throws Exception {
        Console console = Console.launch();
        listen(console, 50);
        // This reading is still pending when the stream is cancelled.
        feed(console, Sensor.TYPE_GYROSCOPE, 1000 * MS, 0, 0, 0);
        assertEquals(List.of("{\"success\":null}"), console.execute("cancel " + EVENTS));
        settle(console);
        assertTrue(shadowOf(sensors(console)).getListeners().isEmpty());
        // Flush prints only its reply, so the pending reading was dropped with the stream.
        assertEquals(List.of("{\"success\":1}"), console.execute(METHODS + " flush {}"));
    }

    @Test
    public void listenOutsideFiveTo200HzGetsTheErrorEvent() throws Exception {
        Console console = Console.launch();
        // 201 Hz is just above the accepted range.
        List<String> out = new ArrayList<>(console.execute("listen " + EVENTS + " {\"target_hz\":201}"));
        out.addAll(settle(console));
        // Listen itself succeeds; the bad rate arrives only as an error event. Removing the reply
        // leaves that event first.
        assertTrue(out.remove("{\"success\":null}"));
        JSONObject event = new JSONObject(out.get(0));
        assertEquals("invalid_sensor_config", event.getJSONArray("error").getString(0));
        assertTrue(shadowOf(sensors(console)).getListeners().isEmpty());
    }
}
