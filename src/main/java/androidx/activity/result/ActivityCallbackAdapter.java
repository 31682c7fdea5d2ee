/*
 * Routes many unrelated callback interfaces through one small object: each callback method
 * forwards its arguments, together with the stored target, to a static helper in another class.
 * Where an interface has several possible helpers, the mode integer fixed at construction picks
 * one inside a switch. Callbacks with only one helper ignore mode entirely. The object keeps no
 * state between calls beyond its two final fields, so one instance can be invoked any number of
 * times and always reaches the same helper.
 */
package androidx.activity.result;

import android.graphics.Bitmap;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.RgbHooks;

import com.mapbox.bindgen.Expected;
import com.mapbox.common.location.GoogleDeviceLocationProvider;
import com.mapbox.common.module.cronet.LazyEngine;
import com.mapbox.common.movement.GoogleActivityRecognition;
import com.mapbox.maps.AsyncOperationResultCallback;
import com.mapbox.maps.FeatureStateOperationCallback;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.QueryFeatureExtensionCallback;
import com.mapbox.maps.QueryFeatureStateCallback;
import com.mapbox.maps.QueryRenderedFeaturesCallback;
import com.mapbox.maps.QuerySourceFeaturesCallback;
import com.mapbox.maps.SnapshotResultCallback;
import com.mapbox.maps.StyleManager;
import com.mapbox.maps.StyleManagerCallback;
import com.mapbox.maps.StyleManagerErrorCallback;
import com.mapbox.maps.interactions.FeatureState;
import com.mapbox.maps.interactions.FeatureStateCallback;
import com.mapbox.maps.interactions.QueryRenderedFeaturesetFeaturesCallback;
import com.mapbox.maps.mapbox_maps.ExtentionsKt;
import com.mapbox.maps.mapbox_maps.MapInterfaceController;
import com.mapbox.maps.mapbox_maps.MapboxOptionsController;
import com.mapbox.maps.mapbox_maps.StyleController;
import com.mapbox.maps.mapbox_maps.snapshot.SnapshotterController;

import java.util.List;

import org.json.JSONException;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class ActivityCallbackAdapter implements
    ActivityResultCallback,
    DoubleFunction,
    AsyncOperationResultCallback,
    SnapshotResultCallback,
    OnSuccessListener,
    Expected.Transformer,
    QueryFeatureExtensionCallback,
    QueryRenderedFeaturesCallback,
    FeatureStateOperationCallback,
    FeatureStateCallback,
    QueryRenderedFeaturesetFeaturesCallback,
    QueryFeatureStateCallback,
    QuerySourceFeaturesCallback,
    StyleManagerCallback,
    StyleManagerErrorCallback {

    /**
     * Passed unchanged as the function argument to every helper, whichever callback fires.
     */
    public final Function1<Object, Object> target;

    /**
     * Read only by invoke, run(Expected), onActivityResult, onSuccess and invoke(Object). Any value a
     * switch does not list falls through to that switch's default helper.
     */
    public final int mode;

    public ActivityCallbackAdapter(Function1<Object, Object> target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Only modes 2, 3 and 4 have their own helpers. Every other value, such as 0 or 7, reaches
     * RgbHooks.c, so a mode picked for another interface still returns a number instead of failing.
     */
    @Override
    public double invoke(double v) {
        Function1<Object, Object> fn = this.target;
        switch (mode) {
            case 2: return RgbHooks.d(fn, v);
            case 3: return RgbHooks.g(fn, v);
            case 4: return RgbHooks.h(fn, v);
            default: return RgbHooks.c(fn, v);
        }
    }

    /**
     * Mode 6 goes to the snapshotter and modes 16–19 and 22–26 to map-interface helpers. Unlisted
     * values such as 20 or 21 reach MapboxOptionsController.a. A JSONException thrown by any
     * helper propagates to the caller unchanged.
     */
    @Override
    public void run(Expected expected) throws JSONException {
        Function1<Object, Object> fn = this.target;
        switch (mode) {
            case 6: SnapshotterController.b(fn, expected); return;
            case 16: MapInterfaceController.c(fn, expected); return;
            case 17: MapInterfaceController.b(fn, expected); return;
            case 18: MapInterfaceController.e(fn, expected); return;
            case 19: MapInterfaceController.l(fn, expected); return;
            case 22: MapInterfaceController.d(fn, expected); return;
            case 23: MapInterfaceController.i(fn, expected); return;
            case 24: MapInterfaceController.j(fn, expected); return;
            case 25: MapInterfaceController.o(fn, expected); return;
            case 26: MapInterfaceController.p(fn, expected); return;
            default: MapboxOptionsController.a(fn, expected); return;
        }
    }

    /**
     * Only mode 0 selects helper a; every other mode, including 1, goes to b. The data comes first
     * and the target second in both calls.
     */
    @Override
    public void onActivityResult(Object data) {
        Function1<Object, Object> fn = this.target;
        switch (mode) {
            case 0: ActivityResultCallerKt.a(data, fn); break;
            default: ActivityResultCallerKt.b(data, fn);
        }
    }

    /**
     * Forwards to the same helper whatever the mode, target first.
     */
    @Override
    public void onFeatureState(FeatureState featureState) {
        MapInterfaceController.h(this.target, featureState);
    }

    /**
     * The argument order is reversed here, with the result list ahead of the target.
     */
    @Override
    public void onQueryRenderedFeatures(List queryResult) {
        MapInterfaceController.k(queryResult, this.target);
    }

    @Override
    public void onSnapshotResult(Bitmap bitmap, String error) {
        SnapshotterController.a(this.target, bitmap, error);
    }

    /**
     * Modes 8–11 choose among four location-provider helpers and mode 12 the engine helper. Any
     * other value, for example 13, ends in the activity-recognition companion.
     */
    @Override
    public void onSuccess(Object data) {
        Function1<Object, Object> fn = this.target;
        switch (mode) {
            case 8: GoogleDeviceLocationProvider.d(data, fn); break;
            case 9: GoogleDeviceLocationProvider.j(data, fn); break;
            case 10: GoogleDeviceLocationProvider.c(data, fn); break;
            case 11: GoogleDeviceLocationProvider.i(data, fn); break;
            case 12: LazyEngine.a(data, fn); break;
            default: GoogleActivityRecognition.Companion.b(data, fn);
        }
    }

    /**
     * Mode 14 picks ExtentionsKt.c and every other value picks b, so modes 13 and 15 behave alike.
     */
    @Override
    public Object invoke(Object value) {
        Function1<Object, Object> fn = this.target;
        switch (mode) {
            case 14: return ExtentionsKt.c(value, fn);
            default: return ExtentionsKt.b(value, fn);
        }
    }

    /**
     * Style-loaded callback; mode is ignored.
     */
    @Override
    public void run(StyleManager styleManager) {
        StyleController.f(this.target, styleManager);
    }

    /**
     * Passes the loading error through untouched alongside the target and style manager.
     */
    @Override
    public void run(StyleManager styleManager, MapLoadingError error) {
        StyleController.e(this.target, styleManager, error);
    }
}
