/*
 * Launches the app through the console and checks that the application object is MainApplication
 * and that a registered engine channel answers its status query with a native_version. A channel
 * with no handler answers noHandler and echoes the channel name.
 */
package com.app.heygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.heygo.start.Console;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLaunchesMainActivityWhoseChannelsAnswer() throws Exception {
        Console console = Console.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        List<String> out = console.execute("com.aldavio.ski25/engine status {}");
        assertEquals("ski25_processor", new JSONObject(out.get(0)).getJSONObject("success").getString("native_version"));
        assertEquals(List.of("{\"noHandler\":\"no/such/channel\"}"), console.execute("no/such/channel status {}"));
    }
}
