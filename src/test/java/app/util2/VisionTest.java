package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisionTest {
    @Test
    public void autoZoomDefaultsDifferFromThePresetOnlyInConfidenceScoring() {
        AutoZoomOptions preset = AutoZoomOptions.newBuilder().build();
        assertTrue(preset.useConfidenceScore);
        assertFalse(AutoZoomOptions.DEFAULT.useConfidenceScore);
        assertNotEquals(preset, AutoZoomOptions.DEFAULT);
        AutoZoomOptionsBuilder builder = AutoZoomOptions.newBuilder();
        builder.useConfidenceScore = false;
        assertEquals(AutoZoomOptions.DEFAULT, builder.build());
        assertEquals(AutoZoomOptions.DEFAULT.hashCode(), builder.build().hashCode());
        assertEquals(1500L, AutoZoomOptions.DEFAULT.zoomIntervalInMillis);
        assertEquals(0.05f, AutoZoomOptions.DEFAULT.zoomOutThreshold, 0f);

        ScoredPrediction prediction = new ScoredPrediction(new PredictedArea(0.1f, 0.2f, 0.5f, 0.6f), 0.9f);
        assertEquals(0.16f, prediction.area.area(), 1e-6f);
    }

    @Test
    public void permissionCheckerReadsThePermissionsTheManifestRequests() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PermissionChecker.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS));
        assertFalse(PermissionChecker.hasPermission(context, Manifest.permission.CAMERA));
    }
}
