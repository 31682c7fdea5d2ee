/*
 * Checks two parts of native crash handling. OptOutStore keeps opt-out intervals in shared
 * preferences as "start:end" pairs joined by ";". TombstoneParser reads a tombstone's header,
 * abort message and first backtrace into frames, then into an exception map. The first test reads
 * the stored string directly, including after planting malformed entries and enough pairs to force
 * folding; the others check each parsed field and the in-app flag that comes from path prefixes.
 */
package nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashRulesTest {
    @Test
    public void optOutIntervalsAreStoredAsStartEndPairsAndFoldedAbove32() {
        Application application = RuntimeEnvironment.getApplication();
        // The store writes to this preferences file; the test reads it directly to see the stored
        // form.
        SharedPreferences prefs = application.getSharedPreferences("posthog-native-crash", 0);
        OptOutStore store = new OptOutStore(application, "key");
        store.endOptOut(50);
        assertNull("no open opt-out, nothing to end", prefs.getString("optOutIntervals:key", null));
        store.startOptOut(300);
        // A second start while an opt-out is open is ignored, so 300 stays the start.
        store.startOptOut(400);
        // An end of 200 comes before its start, so the pair is stored in order as 200:300.
        store.endOptOut(200);
        assertEquals("an open opt-out is kept, and its ends ordered", "200:300", prefs.getString("optOutIntervals:key", null));
        StringBuilder stored = new StringBuilder("200:300");
        for (int i = 1; i < 33; i++) {
            // 32 more pairs, 1000:1010 up to 32000:32010, bring the total to 33.
            stored.append(';').append(1000 * i).append(':').append(1000 * i + 10);
        }
        // Two malformed entries, "x" and "7", are appended.
        prefs.edit().putString("optOutIntervals:key", stored + ";x;7").commit();
        store.startOptOut(90_000);
        // The new pair 90000:90005 makes 34 well-formed pairs; 200:300 and 90000:90005 fold into
        // 200:90005, stored last, which leaves 33 pairs with 1000:1010 first.
        store.endOptOut(90_005);
        String[] intervals = prefs.getString("optOutIntervals:key", null).split(";");
        assertEquals("malformed pairs dropped, 34 folded to 33", 33, intervals.length);
        assertEquals("the two leading ones, the new and the last stored, fold into one at the end", "200:90005", intervals[32]);
        assertEquals("1000:1010", intervals[0]);
    }

    @Test
    public void tombstoneGivesSignalAbortAndCrashingThreadFrames() {
        // The second backtrace belongs to another thread and is not read.
        String text = "ABI: 'arm64'\n"
                + "signal 6 (SIGABRT), code -1 (SI_QUEUE), fault addr --------\n"
                + "Abort message: 'ride buffer overflow'\n"
                + "backtrace:\n"
                + "      #00 pc 000000000008a1b0  /apex/com.android.runtime/lib64/bionic/libc.so (abort+164) (BuildId: 5e1f)\n"
                + "      #01 pc 0000000000001234  /data/app/lib/arm64/libride.so (Ride::turn(int)+12)\n"
                + "      #02 pc 0000000000005678  /data/app/lib/arm64/libride.so\n"
                + "\n"
                + "backtrace:\n"
                + "      #00 pc 0000000000000001  /other/thread.so (idle+1)\n";
        // Frames with paths under /data/app are marked in-app.
        TombstoneParser parser = new TombstoneParser(List.of("/data/app"));
        NativeCrashTombstone tombstone = parser.parseTombstone(text);
        assertEquals("arm64", tombstone.getArch());
        assertEquals("SIGABRT", tombstone.getSignalName());
        assertEquals("SI_QUEUE", tombstone.getSignalCodeName());
        // A dashed fault address gives null.
        assertNull(tombstone.getFaultAddress());
        assertEquals("ride buffer overflow", tombstone.getAbortMessage());
        assertEquals(3, tombstone.getFrames().size());
        NativeCrashFrame frame = tombstone.getFrames().get(1);
        // The pc column is read as hexadecimal.
        assertEquals(0x1234L, frame.getRelPc());
        assertEquals("Ride::turn(int)", frame.getFunctionName());
        // "(Ride::turn(int)+12)" splits into the function name and the offset 12.
        assertEquals(12L, frame.getFunctionOffset());
        // A frame has a BuildId only when its line carries one.
        assertNull(frame.getBuildId());
        assertEquals("5e1f", tombstone.getFrames().get(0).getBuildId());
        // A frame with no function in parentheses has a null name.
        assertNull(tombstone.getFrames().get(2).getFunctionName());
        // parse wraps the tombstone into a map whose $exception_list holds one exception with its
        // stacktrace frames.
        Map<?, ?> exception = (Map<?, ?>) ((List<?>) parser.parse(text).get("$exception_list")).get(0);
        List<?> frames = (List<?>) ((Map<?, ?>) exception.get("stacktrace")).get("frames");
        // libc lies under /apex, outside /data/app, so its frame is not in-app; the libride.so
        // frame is.
        assertEquals(false, ((Map<?, ?>) frames.get(0)).get("in_app"));
        assertEquals(true, ((Map<?, ?>) frames.get(1)).get("in_app"));
        // Text with no tombstone lines is rejected.
        assertThrows(IllegalArgumentException.class, () -> parser.parse("not a tombstone"));
    }

    @Test
    public void frameOfALibraryInsideTheApkNamesItsFunction() {
        String text = "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0\n"
                + "backtrace:\n"
                + "      #00 pc 0000000000001234  /data/app/base.apk!libride.so (offset 0x4000) (track_turn+12) (BuildId: ab12)\n";
        // In an APK path, the offset group comes before the function group, and the name is still
        // read from the function group.
        NativeCrashFrame frame = new TombstoneParser(List.of("/data/app")).parseTombstone(text).getFrames().get(0);
        assertEquals("track_turn", frame.getFunctionName());
    }
}
