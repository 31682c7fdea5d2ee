/*
 * Turns native crash dumps found in the crash directory at install time into exception events.
 * onInstall hands runInstall to a single-thread executor. runInstall creates the directory under
 * the app's files dir and starts native capture there through the callback. It then replays each
 * dump as an event, deletes the files, with retries, and stores a sampling flag. Sampling flags
 * live in SharedPreferences named after the app id plus "_rum" and are read back in
 * replayCrashEvent to set rum.sampled.
 */
package com.tordenix.rum.capture.nativecrash;

import android.content.Context;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.util.CommonUtils;
import com.tordenix.rum.android.sdk.agent.RumAgent;

import events.EventMap;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class CaptureNativeCrashService extends BaseCapture {
    public static final String TAG = "CaptureNativeCrashService";
    /**
     * Routes every callback to the static BreakpadInit methods; setCallback falls back to this on
     * null.
     */
    public static final NativeCrashCallback DEFAULT_CALLBACK = new NativeCrashCallback() {
        @Override
        public List<NativeCrashInfo> listCrashInfos(String path) {
            return BreakpadInit.getNativeCrashInfoList(path);
        }

        @Override
        public boolean deleteCrashDir(String path) {
            return BreakpadInit.deleteCrashFiles(path);
        }

        @Override
        public void initBreakpadDir(String path) {
            BreakpadInit.initBreakpad(path);
        }

    };

    public ExecutorService executor;
    public NativeCrashCallback callback;
    public final Context context;

    public CaptureNativeCrashService(RumAgent rumMonitor, CaptureConfig config) {
        super(rumMonitor, config);
        // One worker thread, so install work runs in order and off the caller's thread; its
        // threads log uncaught errors through onUncaughtException.
        this.executor = Executors.newSingleThreadExecutor(CaptureNativeCrashService::newCrashThread);
        this.callback = DEFAULT_CALLBACK;
        this.context = rumMonitor.getContext();
    }

    public static CaptureNativeCrashService create(RumAgent rumMonitor, CaptureConfig config) {
        return new CaptureNativeCrashService(rumMonitor, config);
    }

    @Override
    public String captureName() {
        return "native_crash";
    }

    @Override
    public String captureType() {
        return "crash";
    }

    @Override
    public void onCaptureConfigChanged(InstallConfig config) {
        super.onCaptureConfigChanged(config);
        // Each config change draws and stores a fresh sampling decision at the new rate.
        saveSamplingState(config);
    }

    @Override
    public void onInstall(InstallConfig globalConfig) {
        Logger2.info(TAG, "start install");
        try {
            // Once the executor has been shut down, execute throws and the failure is only logged,
            // so that install does nothing.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runInstall(globalConfig);
                }
            });
        } catch (Throwable t) {
            Logger2.warn(TAG, "Failed to schedule native crash install task: %s", t.getMessage());
        }
        Logger2.info(TAG, "end install");
    }

    @Override
    public void onUninstall(InstallConfig globalConfig) {
        Logger2.info(TAG, "start uninstall");
        if (executor != null) {
            // shutdown lets an install already queued finish but rejects any later one.
            executor.shutdown();
        }
        Logger2.info(TAG, "end uninstall");
    }

    public void setExecutor(ExecutorService executor) {
        if (executor != null) {
            this.executor = executor;
        }
    }

    public void setCallback(NativeCrashCallback callback) {
        this.callback = callback == null ? DEFAULT_CALLBACK : callback;
    }

    private void runInstall(InstallConfig globalConfig) {
        try {
            // Directory is filesDir/<appId>/crash, with the app id taken from RumContextHolder
            // when the task runs.
            File dumpPathFile = new File(context.getFilesDir(),
                    RumAgent.RumContextHolder.getInstance().getAppId() + "/crash");
            // 尝试创建目录，最多重试3次，每次间隔1秒
            if (!dumpPathFile.exists() && !ensureDirectory(dumpPathFile, 3)) {
                Logger2.warn(TAG, "Failed to create crash directory after max retries");
                return;
            }

            String dumpPath = dumpPathFile.getAbsolutePath();
            // Native capture is pointed at the directory before the dumps in it are read.
            callback.initBreakpadDir(dumpPath);

            // 处理native crash报告，最多重试3次，每次间隔500毫秒
            if (!processCrashDirectory(dumpPath, 3, 500L)) {
                Logger2.warn(TAG, "Failed to process native crash after max retries.");
            }

            // Drawn after the replay, which reads the decision in force at crash time.
            saveSamplingState(globalConfig);
        } catch (Throwable t) {
            Logger2.warn(TAG, "Native crash install task failed: %s", t.getMessage());
        }
    }

    /**
     * Makes up to maxRetries + 1 mkdirs attempts, sleeping one second after each failure; with 3
     * that is four attempts and at most about four seconds. Interruption restores the interrupt
     * flag and gives up at once; other errors are logged, and the next attempt follows without a
     * sleep. mkdirs also returns false when the directory already exists, which is why runInstall
     * checks exists first.
     */
    public final boolean ensureDirectory(File dir, int maxRetries) {
        for (int i = 0; i <= maxRetries; i++) {
            try {
                if (dir.mkdirs()) {
                    return true;
                }
                Logger2.warn(TAG, "create crash dir failed");
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger2.warn(TAG, "Interrupted while creating directory");
                return false;
            } catch (Throwable t) {
                Logger2.warn(TAG, "Error creating crash directory: %s", t.getMessage());
            }
        }
        return false;
    }

    /**
     * Replays the dumps once, then retries only the delete: removeCrashDir records that replay
     * ran, so a failed delete never replays the same crashes twice. If listing throws, the flag
     * stays false and the next attempt lists again. With maxRetries 3 and 500 ms there are up to
     * four attempts and three pauses, 1500 ms of waiting in all; an interrupt during a pause
     * returns false with the flag restored.
     */
    public final boolean processCrashDirectory(String dumpPath, int maxRetries, long retryDelayMs) {
        boolean removeCrashDir = false;
        int retry = 0;

        while (retry <= maxRetries) {
            try {
                // 如果还没回放过，先获取并回放crash报告
                if (!removeCrashDir) {
                    List<NativeCrashInfo> list = callback.listCrashInfos(dumpPath);
                    if (list != null && !list.isEmpty()) {
                        for (NativeCrashInfo info : list) {
                            try {
                                // Each event is replayed in its own try, so one bad record does
                                // not stop the rest or the deletion.
                                replayCrashEvent(info);
                            } catch (Throwable t) {
                                Logger2.warn(TAG, "Failed to replay native crash event: %s", t.getMessage());
                            }
                        }
                    }
                    removeCrashDir = true;
                }

                // 尝试删除crash文件
                if (callback.deleteCrashDir(dumpPath)) {
                    return true; // 成功删除，退出
                }

                Logger2.warn(TAG, "Failed to delete crash files: " + dumpPath, new Object[0]);
            } catch (Throwable t) {
                Logger2.warn(TAG, "Error occurred during async native crash handling, "
                        + "retrying: %d, error: %s", retry, t.getMessage());
            }

            // 检查是否需要重试
            retry++;
            // No pause after the final attempt.
            if (retry <= maxRetries) {
                try {
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * A null config counts as rate 100.0. The decision comes from CommonUtils.shouldSample and is
     * written with apply, so the disk write is asynchronous; any error is logged and the stored
     * value left as it was.
     */
    public final void saveSamplingState(InstallConfig globalConfig) {
        try {
            double sampleRate = globalConfig != null ? globalConfig.getSampleRate() : 100.0;
            boolean sampled = CommonUtils.shouldSample(sampleRate);
            android.content.SharedPreferences prefs = context.getSharedPreferences(
                    this.agent.getAppId() + "_rum", 0);
            prefs.edit().putBoolean("last_native_crash_module_sampled", sampled).apply();
            Logger2.debug(TAG, "Native crash module sampling saved: rate=%.2f, sampled=%b",
                    sampleRate, sampled);
        } catch (Throwable t) {
            Logger2.warn(TAG, "Failed to save native crash module sampling: %s", t.getMessage());
        }
    }

    /**
     * Both sampling flags default to true when absent. A false flag does not drop the event; it
     * only sets rum.sampled to false, so an event is sent either way.
     */
    public void replayCrashEvent(NativeCrashInfo current) {
        // 检查view的采样状态
        android.content.SharedPreferences prefs = context.getSharedPreferences(
                this.agent.getAppId() + "_rum", 0);
        boolean viewSampled = prefs.getBoolean("last_view_sampled", true); // 默认采样

        // 如果view没有被采样，仍然保存到本地用于自监测
        if (!viewSampled) {
            Logger2.debug(TAG, "NativeCrash: View not sampled at crash time, keep for self monitor");
        }

        // 检查native crash模块的采样状态
        boolean moduleSampled = prefs.getBoolean("last_native_crash_module_sampled", true);

        // 如果模块没有被采样，仍然保存到本地用于自监测
        if (!moduleSampled) {
            Logger2.debug(TAG, "NativeCrash: Module not sampled at crash time, keep for self monitor");
        }

        // 计算rum.sampled状态
        boolean rumSampled = viewSampled && moduleSampled;

        // 获取binary images JSON字符串
        String binaryImagesJson = current.getBinaryImagesJson();

        Logger2.debug(TAG, "NativeCrash: viewSampled=%b, moduleSampled=%b, rumSampled=%b",
                viewSampled, moduleSampled, rumSampled);

        EventMap ex = new EventMap();
        // The dump's stamp is multiplied by 1000, so 3 becomes 3000.
        ex.put("timestamp", current.getTimeDateStamp() * 1000L);
        ex.put("event_type", "exception");
        ex.put("alr.sdk_crash_internal", true);
        ex.put("exception.escaped", false);
        ex.put("exception.type", "crash");
        ex.put("exception.subtype", "native");
        // The crash reason fills caused_by, name and message alike, and the requesting thread
        // fills both the thread id and the thread name.
        ex.put("exception.caused_by", current.getCrashReason());
        ex.put("exception.name", current.getCrashReason());
        // Stack traces are stored as a JSON array string.
        ex.put("exception.stack", new JSONArray(current.getStackTraces()).toString());
        ex.put("exception.thread_id", current.getRequestingThread());
        ex.put("exception.message", current.getCrashReason());
        ex.put("thread.name", current.getRequestingThread());

        // 添加binary images信息
        if (binaryImagesJson != null && !binaryImagesJson.isEmpty()) {
            ex.put("exception.binary_images", binaryImagesJson);
        }

        // View, session, user and network fields come from the agent's state when this method
        // runs, not from the dump.
        ex.put("view.id", this.agent.getViewId());
        ex.put("view.name", this.agent.getViewName());
        ex.put("session.id", this.agent.getSessionId());
        ex.put("user.id", this.agent.getUserId());
        ex.put("user.name", this.agent.getUserName());
        ex.put("user.tags", this.agent.getUserTags());
        ex.put("properties", this.agent.getProperties());
        ex.put("net.ip", this.agent.getNetIp());
        ex.put("net.model", this.agent.getNetModel());
        // Foreground state is left out entirely when the agent returns null.
        if (this.agent.getAppInForeground() != null) {
            ex.put("app.in_foreground", this.agent.getAppInForeground());
        }
        // 添加rum.sampled属性
        ex.put("rum.sampled", rumSampled);

        CaptureConfig.reportEvent("NativeCrash", ex, true, true);
    }

    public Context getContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public interface NativeCrashCallback {
        List<NativeCrashInfo> listCrashInfos(String crashReportDir);
        void initBreakpadDir(String crashReportDir);
        boolean deleteCrashDir(String crashReportDir);
    }

    /**
     * Thread factory for the executor; an uncaught error on the worker is logged by
     * onUncaughtException without its details.
     */
    public static Thread newCrashThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable);
        thread.setUncaughtExceptionHandler(CaptureNativeCrashService::onUncaughtException);
        return thread;
    }

    public static void onUncaughtException(Thread t, Throwable e) {
        Logger2.warn(TAG, "Uncaught exception in native crash service");
    }

}
