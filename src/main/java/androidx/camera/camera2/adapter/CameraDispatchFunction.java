/*
 * Maps one integer kind to one static conversion or callback helper, so a single class can stand
 * in for many single-argument functions. Every branch casts the argument to the type its helper
 * takes. Kind 16 alone carries inline logic that rewrites stored preference sets.
 */
package androidx.camera.camera2.adapter;

import android.hardware.camera2.params.MultiResolutionStreamInfo;

import androidx.camera.camera2.impl.CapturePipelineImpl;
import androidx.camera.camera2.impl.FlashControl;
import androidx.camera.camera2.impl.TorchControl;
import androidx.camera.camera2.pipe.FrameInfo;
import androidx.camera.camera2.pipe.Result3A;
import androidx.camera.camera2.pipe.compat.PruningCamera2DeviceManager;
import androidx.camera.camera2.pipe.compat.RetryingCameraStateOpener;
import androidx.camera.camera2.pipe.core.Debug;
import androidx.camera.camera2.pipe.core.ProcessingQueue;
import androidx.camera.camera2.pipe.core.PruningProcessingQueue;
import androidx.camera.camera2.pipe.media.AndroidMultiResolutionImageReader;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.UseCaseUtil;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import com.aldavio.ski25.flutter.Ski25EnginePlugin;
import com.mapbox.maps.mapbox_maps.GestureController;
import com.mapbox.maps.mapbox_maps.InteractionsController;
import com.mapbox.maps.mapbox_maps.LoggingController;
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController;

import app.lazy.k_2;
import app.lazy.t_2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import heartbeat.HeartbeatStorage;

import kotlin.jvm.functions.Function1;

public final class CameraDispatchFunction implements Function1<Object, Object> {

    /**
     * Selects the branch in invoke; unlisted values use the performance-statistics helper.
     */
    public final int kind;

    public CameraDispatchFunction(int kind) {
        this.kind = kind;
    }

    /**
     * The argument type must match the chosen kind, or the cast throws ClassCastException.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: return CameraControlAdapter.a((Result3A) arg);
            case 1: return CapturePipelineImpl.c((FrameInfo) arg);
            case 2: return FlashControl.a((Throwable) arg);
            case 3: return FlashControl.c((Throwable) arg);
            case 4: return TorchControl.b((Result3A) arg);
            case 5: return PruningCamera2DeviceManager.b((t_2) arg);
            case 6: return RetryingCameraStateOpener.a((t_2) arg);
            case 7: return Debug.c((k_2) arg);
            case 8: return Debug.a((k_2) arg);
            case 9: return Debug.b(arg);
            case 10: return ProcessingQueue.b((List) arg);
            case 11: return PruningProcessingQueue.b((List) arg);
            case 12: return PruningProcessingQueue.c((List) arg);
            case 13: return AndroidMultiResolutionImageReader.a((MultiResolutionStreamInfo) arg);
            case 14: return UseCaseUtil.a((UseCase) arg);
            case 15: return ProcessCameraProvider.Companion.b((Void) arg);
            case 16: {
                // Reduce every date set to today's entry only and store how many sets still contain today.
                MutablePreferences prefs = (MutablePreferences) arg;
                // Key for the stored count; it holds a Long, not a Set, so the loop below passes
                // over it.
                Preferences.Key<Long> key = HeartbeatStorage.Companion.getCOUNT_KEY();
                long count = 0L;

                // Entries whose value is not a Set are left unchanged.
                for (Map.Entry<Preferences.Key<?>, Object> entry : prefs.asMap().entrySet()) {
                    Object val = entry.getValue();
                    if (val instanceof Set) {
                        Preferences.Key<Set<String>> dateKey = (Preferences.Key<Set<String>>) entry.getKey();
                        Set<String> dates = (Set<String>) val;
                        // The date string is worked out again for every entry.
                        String today = HeartbeatStorage.formatDate(System.currentTimeMillis());
                        // Example: sets {today, yesterday} and {yesterday} become {today} and
                        // removed, leaving a count of 1.
                        if (dates.contains(today)) {
                            prefs.set(dateKey, Set.of(today));
                            count++;
                        } else {
                            prefs.remove(dateKey);
                        }
                    }
                }

                // With no matching set the count key is removed instead of being stored as 0.
                if (count == 0L) {
                    prefs.remove(key);
                } else {
                    prefs.set(key, count);
                }

                // Changes are made on prefs in place, so nothing is returned.
                return null;
            }
            case 17: return Ski25EnginePlugin.fromCode((Integer) arg);
            case 18: return GestureController.b((kotlin.Result) arg);
            case 19: return GestureController.a((kotlin.Result) arg);
            case 20: return GestureController.f((kotlin.Result) arg);
            case 21: return GestureController.e((kotlin.Result) arg);
            case 22: return InteractionsController.g((kotlin.Result) arg);
            case 23: return InteractionsController.f((kotlin.Result) arg);
            case 24: return InteractionsController.e((kotlin.Result) arg);
            case 25: return InteractionsController.j((kotlin.Result) arg);
            case 26: return InteractionsController.k((kotlin.Result) arg);
            case 27: return InteractionsController.i((kotlin.Result) arg);
            case 28: return LoggingController.b((kotlin.Result) arg);
            default: return PerformanceStatisticsController.b((kotlin.Result) arg);
        }
    }

    /**
     * Ignores its argument and always fixes kind 16.
     */
    public CameraDispatchFunction(HeartbeatStorage dateKeys) {
        this.kind = 16;
    }
}
