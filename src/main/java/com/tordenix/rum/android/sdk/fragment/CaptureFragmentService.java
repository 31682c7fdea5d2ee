/*
 * Installs as a "fragment" capture of type "view" that listens for every activity created in the
 * application. For each created activity that is an androidx FragmentActivity, it uses reflection
 * to register a fragment lifecycle callback on that activity's support fragment manager. Fragment
 * events from that activity then reach a CaptureFragmentAndroidX instance. If that attempt throws
 * a reflective exception, a second attempt registers a CaptureFragmentSupport instance instead.
 * Uninstalling stops the listening for activities created afterwards, and every other activity
 * callback does nothing.
 */
package com.tordenix.rum.android.sdk.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.util.Checks;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.capture.fragment.androidx.CaptureFragmentAndroidX;
import com.tordenix.rum.capture.fragment.support.CaptureFragmentSupport;

import java.lang.reflect.InvocationTargetException;

public class CaptureFragmentService extends BaseCapture implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "CaptureFragmentService";
    public static CaptureFragmentService create(RumAgent rumAgent, CaptureConfig captureConfig) {
        return new CaptureFragmentService(rumAgent, captureConfig);
    }

    public static CaptureFragmentService instance;


    public final Application application;


    public CaptureFragmentService(RumAgent rumAgent, CaptureConfig captureConfig) {
        super(rumAgent, captureConfig);


        // The agent's context must be the Application itself: any other context type fails the
        // cast with ClassCastException during construction, and a null value is rejected by
        // Checks.checkNotNull.
        application = Checks.checkNotNull((Application) rumAgent.getContext(), "Application is required");
    }

    @Override
    public String captureName() {
        return "fragment";
    }

    @Override
    public String captureType() {
        return "view";
    }

    @Override
    public void onInstall(InstallConfig installConfig) {
        Logger2.d(TAG, "start install");
        // Only activities created after this call reach onActivityCreated; activities that already
        // exist get no fragment callback.
        application.registerActivityLifecycleCallbacks(this);
        Logger2.d(TAG, "end install");
    }

    @Override
    public void onUninstall(InstallConfig installConfig) {
        Logger2.d(TAG, "start uninstall");
        // Unregistering stops new activities from being handled, but fragment callbacks already
        // registered on existing fragment managers stay in place.
        application.unregisterActivityLifecycleCallbacks(this);
        Logger2.d(TAG, "end uninstall");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger2.log(TAG, "ActivityLifecycleIntegration onActivityCreated fragment");


        try {
            // androidx
            Class.forName("androidx.fragment.app.FragmentActivity");

            // An activity that is not a FragmentActivity throws nothing, so it skips both the
            // registration and the fallback, and the method simply ends.
            if (androidx.fragment.app.FragmentActivity.class.isInstance(activity)) {
                Logger2.log(TAG, "ActivityLifecycleIntegration add androidx. start");
                androidx.fragment.app.FragmentActivity fa = androidx.fragment.app.FragmentActivity.class.cast(activity);
                Object sfm = androidx.fragment.app.FragmentActivity.class.getMethod("getSupportFragmentManager").invoke(fa);
                // Passing true as the second argument also delivers callbacks for child fragments
                // nested inside the activity's fragments.
                sfm.getClass().getMethod("registerFragmentLifecycleCallbacks",
                        androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks.class,
                        boolean.class
                    ).invoke(
                        sfm,
                        CaptureFragmentAndroidX.class.newInstance(),
                        true
                    );
                Logger2.log(TAG, "ActivityLifecycleIntegration add androidx. end");
                // Returning here after a successful registration keeps the fallback from
                // registering a second callback.
                return;
            }
        } catch (
                ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                InstantiationException ignored
        ) {
            // Runs only when the first attempt threw one of the listed reflective exceptions. It
            // repeats the same probe, type check and manager lookup, but registers a
            // CaptureFragmentSupport instance.
            try {
                // android.support
                Class.forName("androidx.fragment.app.FragmentActivity");

                if (androidx.fragment.app.FragmentActivity.class.isInstance(activity)) {
                    Logger2.log(TAG, "ActivityLifecycleIntegration add android support. start");
                    androidx.fragment.app.FragmentActivity fa = androidx.fragment.app.FragmentActivity.class.cast(activity);
                    Object sfm = androidx.fragment.app.FragmentActivity.class.getMethod("getSupportFragmentManager").invoke(fa);
                    sfm.getClass().getMethod("registerFragmentLifecycleCallbacks",
                            androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks.class,
                            boolean.class
                    ).invoke(
                        sfm,
                        CaptureFragmentSupport.class.newInstance(),
                        true
                    );
                    Logger2.log(TAG, "ActivityLifecycleIntegration add android support. end");
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                     InstantiationException e) {
                // A failure is only logged, so activity creation continues with no fragment
                // callback attached.
                Logger2.e(TAG, "onActivityCreated error: %s", e.getMessage());
            }

        }

    }

    /**
     * The remaining lifecycle callbacks do nothing, because registration happens only at activity
     * creation.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
