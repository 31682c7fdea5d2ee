/*
 * Checks two device channels through the console: device_storage reports the size of the data
 * partition, and install_source reports which package installed the app. Each channel answers only
 * its own method and reports notImplemented for the other.
 */
package com.app.heygo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.app.heygo.start.Console;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelsTest {
    @Test
    public void storageFiguresComeFromTheDataPartition() throws Exception {
        Console console = Console.launch();
        // Registers the files directory as 1000 blocks in total, 300 free and 200 available; the
        // reply gives each as a block count times BLOCK_SIZE.
        ShadowStatFs.registerStats(console.activity.getFilesDir(), 1000, 300, 200);
        long block = ShadowStatFs.BLOCK_SIZE;
        JSONObject figures = new JSONObject(console.execute("com.app.heygo/device_storage getStorageInfo {}").get(0))
                .getJSONObject("success");
        assertEquals(1000 * block, figures.getLong("total_bytes"));
        assertEquals(200 * block, figures.getLong("available_bytes"));
        assertEquals(300 * block, figures.getLong("free_bytes"));
        assertEquals(List.of("{\"notImplemented\":true}"), console.execute("com.app.heygo/device_storage getInstallSource {}"));
    }

    @Test
    public void installSourceIsTheInstallingPackage() throws Exception {
        Console console = Console.launch();
        // Before any install source is recorded, the installing package is null.
        assertEquals(List.of("{\"success\":null}"), console.execute("com.app.heygo/install_source getInstallSource {}"));
        shadowOf(console.activity.getPackageManager()).setInstallSourceInfo("com.app.heygo", "com.example.store", "com.example.store");
        assertEquals(List.of("{\"success\":\"com.example.store\"}"), console.execute("com.app.heygo/install_source getInstallSource {}"));
        assertEquals(List.of("{\"notImplemented\":true}"), console.execute("com.app.heygo/install_source getStorageInfo {}"));
    }
}
