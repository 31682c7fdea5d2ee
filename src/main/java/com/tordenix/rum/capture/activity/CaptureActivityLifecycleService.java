/*
 * Tracks activity lifecycle callbacks to record view open and close events and to detect when the
 * whole app moves between foreground and background. After onInstall registers it with the
 * Application, a resume posts a view record keyed by an id built from the class name and instance
 * identity, and a pause closes that same id. A process-wide count of started activities drives the
 * foreground flag, a persisted preference and state notifications. Coming back to the foreground
 * after more than one minute in the background also resets and refreshes the configuration.
 */
package com.tordenix.rum.capture.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.view.LifeCycleTraceCallback;
import com.tordenix.rum.android.sdk.view.ViewTracker;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.reset.ConfigReset;
import com.tordenix.rum.android.sdk.util.ForegroundUtil;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.config.ConfigManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptureActivityLifecycleService extends BaseCapture implements Application.ActivityLifecycleCallbacks {
    private final String integrationName = "ActivityLifecycleIntegration";
    private static CaptureActivityLifecycleService instance = null;
    private final boolean hasApplication;
    private final Application application;
    private volatile boolean installed;
    public final LifeCycleTraceCallback viewTracker = new LifeCycleTraceCallback();
    /**
     * Static, so every instance in the process shares this count of activities that are started
     * and not yet stopped.
     */
    private static AtomicInteger foregroundCount = new AtomicInteger(0);
    /**
     * A stop is counted only when this list holds a matching start, so an activity started before
     * registration cannot push the count below zero.
     */
    private static List<Activity> startedActivities = new CopyOnWriteArrayList<>();
    private boolean active;

    public static void recordCapture(String activityName, String viewId) {
        ViewTracker.getInstance().onResumed(activityName, "activity", viewId);
    }

    public static CaptureActivityLifecycleService newInstance(RumAgent rumAgent, CaptureConfig config) {
        return new CaptureActivityLifecycleService(rumAgent, config);
    }


    @Override
    public String captureName() {
        return "activity";
    }

    @Override
    public String captureType() {
        return "view";
    }

    public CaptureActivityLifecycleService(@NonNull RumAgent rumAgent,
                                           @NonNull CaptureConfig config) {
        super(rumAgent, config, new CaptureActivityLifecyclePipeline(rumAgent, config));
        Context context = rumAgent.getContext();
        // Activity callbacks can only be registered on an Application. Any other context leaves
        // hasApplication false, so onInstall skips registration and isEnabled stays false.
        if (context instanceof Application) {
            application = (Application) context;
            hasApplication = true;
        } else {
            application = null;
            hasApplication = false;
            Logger2.error(integrationName, "Context is not Application, activity lifecycle capture disabled");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        this.viewTracker.markResume();
        
        startedActivities.add(activity);
        foregroundCount.incrementAndGet();

        Logger2.info(integrationName, "[onActivityStarted] foregroundCount = " + foregroundCount);

        // Only the step from zero to one started activity counts as returning to the foreground.
        // Starting a second activity while another is visible skips this block.
        if (foregroundCount.get() == 1) {
            ForegroundUtil.setForeground(true);
            persistForegroundState(true);
            
            // Refresh the config when returning after more than a minute in background
            if (lastBackgroundTime > 0 && Clock.now() - lastBackgroundTime > TimeUnit.MINUTES.toNanos(1)) {
                Logger2.warn(integrationName, "[CaptureActivityLifecycleService] config reset");
                ConfigReset.reset();
                ConfigManager.getInstance().updateConfig();
            }
            ViewTracker.getInstance().notifyState("foreground");
        }
        // Runs on every start, not only on the first foreground transition.
        this.viewTracker.recordAppStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {

        this.viewTracker.recordAppResume();

        String activityName = getActivityName(activity);
        // Built the same way as in onActivityPaused and the pre and post create callbacks, so all
        // of them refer to one view per activity instance.
        final String viewId = createViewId(activityName, activity);
        // Posting to the decor view's queue defers the record until after this resume callback has
        // returned, and the record runs on the main thread.
        activity.getWindow().getDecorView().post(() -> recordCapture(activityName, viewId));

        this.viewTracker.onForeground(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        String viewId = createViewId(getActivityName(activity), activity);
        Logger2.info(integrationName, "close view: %s ", viewId);
        ViewTracker.getInstance().onPaused(viewId);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 先从列表中移除并决定是否需要减少计数
        boolean shouldDecrement = startedActivities.remove(activity);
        // remove drops only one occurrence, so an activity that was started twice needs two stops
        // before it is gone from the list.
        if (shouldDecrement) {
            foregroundCount.decrementAndGet();
        }

        // 打印当前的前台计数
        Logger2.info(integrationName, "[onActivityStopped] foregroundCount = " + foregroundCount);

        // 根据计数判断应用是否进入后台
        if (foregroundCount.get() == 0) {
            // Also reached when an untracked activity stops while the count is already zero, in
            // which case the background state is set and notified again.
            ForegroundUtil.setForeground(false);
            persistForegroundState(false);
            // 记录应用进入后台的时间
            lastBackgroundTime = Clock.now();
            ViewTracker.getInstance().notifyState("background");
        }

        // Only a stop that actually lowered the count schedules the foreground check.
        if(shouldDecrement) {
            this.viewTracker.scheduleForegroundCheck();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onInstall(InstallConfig config) {

        Logger2.debug(integrationName, "[CaptureActivityLifecycleService] start install");

        // Cleared first, so a failed or skipped install leaves isEnabled reporting false.
        installed = false;
        boolean canRegister = hasApplication && application != null;
        if (canRegister) {
            try {
                application.registerActivityLifecycleCallbacks(this);
                installed = true;
            } catch (Throwable throwable) {
                installed = false;
                Logger2.error(integrationName, "registerActivityLifecycleCallbacks failed: %s", throwable.getMessage());
                return;
            }
        } else {
            Logger2.error(integrationName, "[CaptureActivityLifecycleService] skip install because application context is invalid");
            return;
        }

        Logger2.debug(integrationName, "[CaptureActivityLifecycleService] end install");

    }

    @Override
    public void onUninstall(InstallConfig config) {

        Logger2.debug(integrationName, "[CaptureActivityLifecycleService] start uninstall");

        if (!hasApplication || application == null) {
            installed = false;
            Logger2.error(integrationName, "[CaptureActivityLifecycleService] skip uninstall because application context is invalid");
            return;
        }

        try {
            // Unregisters only after a successful registration. The finally block clears the flag
            // even when unregistering throws.
            if (installed) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
        } catch (Throwable throwable) {
            Logger2.error(integrationName, "unregisterActivityLifecycleCallbacks failed: %s", throwable.getMessage());
        } finally {
            installed = false;
            startedActivities.clear();
            foregroundCount.set(0);
        }

        Logger2.debug(integrationName, "[CaptureActivityLifecycleService] end uninstall");
    }

    @Override
    public boolean isEnabled(InstallConfig config) {
        return installed;
    }

    /**
     * Static, and in the same units as Clock.now(). It is set on every transition to zero started
     * activities.
     */
    private static long lastBackgroundTime = 0;

    private void persistForegroundState(boolean inForeground) {
        try {
            String appId = RumAgent.Holder.getInstance().getAppId();
            // The preference file is named from the app id plus "_rum". apply writes in the
            // background, and any exception is logged here, so this method never throws out of a
            // lifecycle callback.
            SharedPreferences prefs = RumAgent.Holder.getInstance().getContext().getSharedPreferences(appId + "_rum", Context.MODE_PRIVATE);
            if (prefs != null) {
                prefs.edit().putBoolean("app.in_foreground", inForeground).apply();
            }
        } catch (Throwable throwable) {
            Logger2.error(integrationName, "Error persisting foreground state: %s", throwable.getMessage());
        }
    }
    
    private String getActivityName(@NonNull Activity activity) {
        // Uses the simple name only, so classes in different packages with the same simple name
        // share it; the identity hash in the view id still tells their instances apart.
        return activity.getClass().getSimpleName();
    }

    private static String createViewId(String activityName, @NonNull Activity activity) {
        // For example, an instance of MainActivity with identity hash 12345 gives
        // "MainActivity_activity_12345".
        return activityName + "_activity_" + System.identityHashCode(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.Q)
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        final String viewId = createViewId(getActivityName(activity), activity);
        this.viewTracker.endView(activity, viewId);
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
        this.viewTracker.onAttach(activity);
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        this.viewTracker.recordAppResume();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.Q)
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        final String viewId = createViewId(getActivityName(activity), activity);
        // Uses the same id that onActivityPostCreated later passes to endView for this instance.
        this.viewTracker.startView(activity, viewId);
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        this.viewTracker.markPause();
    }
}
