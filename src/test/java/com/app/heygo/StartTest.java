package com.app.heygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.heygo.start.Console;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLaunchesMainActivityAndAnswersForChannelsWithoutHandler() throws Exception {
        Console console = Console.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(console.controller.get().getFlutterEngine() != null);
        List<String> out = console.execute("no/such/channel status {}");
        assertEquals(List.of("{\"noHandler\":\"no/such/channel\"}"), out);
    }
}
