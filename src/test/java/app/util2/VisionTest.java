/*
 * Checks, with the Robolectric test application as context, that PermissionChecker.hasPermission
 * answers true for notification posting and false for the camera.
 */
package app.util2;

import static org.junit.Assert.assertFalse;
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
    public void permissionCheckerReadsThePermissionsTheManifestRequests() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PermissionChecker.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS));
        // A checker that answers one fixed value for every permission fails one of these two
        // assertions.
        assertFalse(PermissionChecker.hasPermission(context, Manifest.permission.CAMERA));
    }
}
