/*
 * Robolectric tests for two parts of the scanner: permission results that reach a handler through
 * a Flutter activity, and ActivityTracker, which reports display orientation and rotation. The
 * permission test attaches a plug-in to a FlutterActivity's engine so that it receives an
 * ActivityPluginBinding. It then sends several permission results through the activity and records
 * what each handler passes on. The tracker test builds an activity that has a display, starts the
 * tracker, and rotates the display. After each rotation it idles the main looper so the display
 * callback runs.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Surface;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.PlatformChannel.DeviceOrientation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /** A plug-in that registers, as the scanner's code does, one permission handler on each attach. */
    private static final class ScannerPermissions implements FlutterPlugin, ActivityAware {
        /**
         * Collects every value a handler passes on, in delivery order. The assertion expects a
         * null entry first, so a granted result is recorded as null.
         */
        final List<String> results = new ArrayList<>();
        /**
         * Set only by onAttachedToActivity, so request() can work only after the engine has
         * attached the plug-in to the activity.
         */
        ActivityPluginBinding binding;

        void request() {
            // Each call registers a fresh handler through the binding, so the three calls in the
            // test leave three handlers listening.
            new PermissionListenerReference(binding).invoke(new PermissionResultHandler(results::add));
        }

        @Override public void onAttachedToEngine(FlutterPluginBinding flutterBinding) {}
        @Override public void onDetachedFromEngine(FlutterPluginBinding flutterBinding) {}
        /**
         * The remaining lifecycle callbacks do nothing because the test never detaches or
         * reconfigures the activity.
         */
        @Override public void onAttachedToActivity(ActivityPluginBinding activityBinding) { binding = activityBinding; }
        @Override public void onDetachedFromActivityForConfigChanges() {}
        @Override public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityBinding) {}
        @Override public void onDetachedFromActivity() {}
    }

    @Test
    public void permissionResultsReachTheScannerThroughTheActivityOnce() {
        // setup() brings the activity through its lifecycle so its engine exists; the test relies
        // on a plug-in added afterwards being attached to the activity immediately.
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        ScannerPermissions plugin = new ScannerPermissions();
        activity.getFlutterEngine().getPlugins().add(plugin);
        String[] camera = {Manifest.permission.CAMERA};

        plugin.request();
        // Request code 7 reaches the first handler, but it is not the scanner's code, so nothing
        // is recorded and the handler stays open.
        activity.onRequestPermissionsResult(7, camera, new int[] {PackageManager.PERMISSION_DENIED});
        // This grant is the first 1926 result the first handler sees, so it records null.
        activity.onRequestPermissionsResult(1926, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        plugin.request();
        // The second handler records the denial; the first one has already answered and adds
        // nothing.
        activity.onRequestPermissionsResult(1926, camera, new int[] {PackageManager.PERMISSION_DENIED});
        plugin.request();
        // Empty permission and grant arrays count as a denial for the third handler, which gives
        // the third entry.
        activity.onRequestPermissionsResult(1926, new String[0], new int[0]);

        // Another request code is left alone; each handler answers only the first result it sees.
        String denied = "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED";
        assertEquals(Arrays.asList(null, denied, denied), plugin.results);
    }

    @Test
    public void displayChangesReportTheNewOrientationAndRotation() {
        // As on a device, the activity's context is a visual one that has a display.
        System.setProperty("robolectric.createActivityContexts", "true");
        // The property is set only while the activity is built. The finally block clears it even
        // if the build throws, so later tests are unaffected.
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        // The configuration is switched to landscape before the tracker starts, so every later
        // rotation is judged within landscape.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(Looper.getMainLooper()).idle();
        List<DeviceOrientation> orientations = new ArrayList<>();
        List<Integer> rotations = new ArrayList<>();
        // Orientation changes go to one list. The rotation callback is a Kotlin function type,
        // which is why the lambda returns Unit.INSTANCE.
        ActivityTracker tracker = new ActivityTracker(activity, orientations::add);
        tracker.setRotationCallback(rotation -> { rotations.add(rotation); return kotlin.Unit.INSTANCE; });
        tracker.start();

        // Rotations 270, 180 and 0 produce LANDSCAPE_RIGHT, then no orientation change, then
        // LANDSCAPE_LEFT. The looper is idled after each one so every change is delivered before
        // the next.
        for (int rotation : new int[] {Surface.ROTATION_270, Surface.ROTATION_180, Surface.ROTATION_0}) {
            shadowOf(activity.getDisplay()).setRotation(rotation);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After stop, the final rotation back to 270 must produce no entry; neither list has a
        // fourth element.
        tracker.stop();
        shadowOf(activity.getDisplay()).setRotation(Surface.ROTATION_270);
        shadowOf(Looper.getMainLooper()).idle();

        // Turning from 270 to 180 degrees keeps the orientation: only the rotation is told.
        assertEquals(Arrays.asList(DeviceOrientation.LANDSCAPE_RIGHT, DeviceOrientation.LANDSCAPE_LEFT), orientations);
        assertEquals(Arrays.asList(Surface.ROTATION_270, Surface.ROTATION_180, Surface.ROTATION_0), rotations);
    }
}
