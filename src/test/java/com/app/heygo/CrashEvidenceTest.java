/*
 * Checks the crash evidence that the app writes to app_flutter/app-debug-status/native-evidence
 * under the files directory. For an uncaught Java exception it writes one java- record. For past
 * process exits, read from ActivityManager's exit history, it writes a JSON record and, where
 * there is one, a trace file. The exit helper seeds that history through the shadow, and restart
 * runs the application start-up again so that the history is scanned. The tests then list and read
 * the resulting files. Exits are named exit-timestamp-pid, and a timestamp watermark keeps an exit
 * from being handled twice.
 */
package com.app.heygo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import com.app.heygo.start.Console;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class CrashEvidenceTest {
    /**
     * Every record type shares this one directory, so tests filter it or list all of it.
     */
    private static File evidence(Console console) {
        return new File(console.activity.getFilesDir(), "app_flutter/app-debug-status/native-evidence");
    }

    private static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Adds one exit for the app's process with the given time, pid and reason; a null trace leaves
     * the exit without a trace stream.
     */
    private static void exit(Console console, long timestamp, int pid, int reason, byte[] trace) {
        ApplicationExitInfoBuilder builder = ApplicationExitInfoBuilder.newBuilder()
                .setTimestamp(timestamp).setPid(pid).setReason(reason).setProcessName("com.app.heygo");
        if (trace != null) {
            builder.setTraceInputStream(new ByteArrayInputStream(trace));
        }
        ActivityManager manager = (ActivityManager) console.activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).addApplicationExitInfo(builder.build());
    }

    /** The process starts again: the application's onCreate, then the main looper runs. */
    private static void restart(Console console) {
        RuntimeEnvironment.getApplication().onCreate();
        console.idleFor(10);
    }

    @Test
    public void uncaughtExceptionLeavesACrashRecord() throws Exception {
        Console console = Console.launch();
        // The thread dies from its own exception, so the app's uncaught-exception handler runs on
        // that thread and writes the record.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("sensor queue broke");
        }, "ride-worker");
        thread.start();
        // The uncaught handler runs before the thread ends, so once join returns the record is
        // already on disk.
        thread.join();
        // Only java- JSON files count here; exit records in the same directory would otherwise be
        // picked up too.
        File[] files = evidence(console).listFiles((dir, name) -> name.startsWith("java-") && name.endsWith(".json"));
        assertEquals(1, files.length);
        JSONObject record = read(files[0]);
        assertEquals("java_uncaught_exception", record.getString("kind"));
        assertEquals("ride-worker", record.getString("thread"));
        assertEquals("com.app.heygo", record.getString("package_name"));
        assertTrue(record.getString("stack").contains("IllegalStateException: sensor queue broke"));
    }

    @Test
    public void crashAndHangExitsAreWrittenOnceBehindTheWatermark() throws Exception {
        Console console = Console.launch();
        byte[] trace = "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8);
        // The exits are added out of time order; the low-memory exit at 3000 is the newest.
        exit(console, 1000, 11, ApplicationExitInfo.REASON_CRASH, trace);
        exit(console, 3000, 13, ApplicationExitInfo.REASON_LOW_MEMORY, null);
        exit(console, 2000, 12, ApplicationExitInfo.REASON_ANR, null);
        restart(console);
        File directory = evidence(console);
        // File.list has no set order, so the names are sorted first. The crash gets a record and a
        // trace, the ANR gets a record only, and the low-memory exit gets nothing.
        assertEquals(Arrays.asList("exit-1000-11.json", "exit-1000-11.trace", "exit-2000-12.json"),
                Arrays.asList(sorted(directory.list())));
        JSONObject crash = read(new File(directory, "exit-1000-11.json"));
        assertEquals("application_exit", crash.getString("kind"));
        assertTrue(crash.getBoolean("trace_available"));
        // A Java crash trace is stored as text and copied byte for byte into its .trace file.
        assertEquals("text", crash.getString("trace_encoding"));
        assertArrayEquals(trace, Files.readAllBytes(new File(directory, "exit-1000-11.trace").toPath()));
        assertFalse(read(new File(directory, "exit-2000-12.json")).getBoolean("trace_available"));

        // Records at or below the watermark (the low-memory exit at 3000) are not written again.
        exit(console, 2500, 14, ApplicationExitInfo.REASON_CRASH, null);
        // The watermark stood at 3000 after the first scan, so the crash at 2500 is skipped and
        // only the one at 4000 is written.
        exit(console, 4000, 15, ApplicationExitInfo.REASON_CRASH, null);
        restart(console);
        assertEquals(Arrays.asList("exit-1000-11.json", "exit-1000-11.trace", "exit-2000-12.json", "exit-4000-15.json"),
                Arrays.asList(sorted(directory.list())));
    }

    @Test
    public void nativeCrashTraceIsCutAtTwoMebibytes() throws Exception {
        Console console = Console.launch();
        // The trace is 2 MiB plus 10 bytes, just over the cap.
        exit(console, 5000, 21, ApplicationExitInfo.REASON_CRASH_NATIVE, new byte[2 * 1024 * 1024 + 10]);
        restart(console);
        JSONObject record = read(new File(evidence(console), "exit-5000-21.json"));
        // The record flags the cut. Native crash traces are stored as tombstone_proto rather than
        // text.
        assertTrue(record.getBoolean("trace_truncated"));
        assertEquals("tombstone_proto", record.getString("trace_encoding"));
        // Exactly 2 × 1024 × 1024 = 2,097,152 bytes are kept, so the 10 extra bytes are dropped.
        assertEquals(2 * 1024 * 1024, new File(evidence(console), "exit-5000-21.trace").length());
    }

    /**
     * Sorts in place and returns the same array, so it can be used inline.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }
}
