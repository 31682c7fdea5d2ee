/*
 * Builds ML Kit model-download log events and the request metadata that goes with them. The
 * constructor records the package name and app version, resolves the optional module version, and
 * schedules two background tasks on the ML Kit executor: an init callable and a read of the SDK
 * instance id. logDownloadFailed and logDownloadEvent fill a DownloadEventBuilder, reject missing
 * required references, and hand the built event to a worker thread through DownloadEventTask.
 * buildLogRequest fills a LogRequest with the app fields, the device locale tags (cached for the
 * whole process under a class lock) and the instance id.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.CommonUtils;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import app.util2.ImmutableList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

import logging.EventClient;
import module.ModuleVersions;

/**
 * Utility class for ML Kit remote model download logging.
 */
public final class ModelDownloadLogger {
  /** Language tags of the system locales, built on first use. */
  public static ImmutableList cachedLocales;

  /**
   * The constructor looks up moduleKey here to choose which module's version to read.
   */
  public static final ModuleNameMap optionalModuleNames =
      ModuleNameMap.create(
          1, new Object[] {"optional-module-barcode", "com.google.android.gms.vision.barcode"}, null);

  public final CompositeListener eventLogger;

  public final SharedPrefManager prefManager;

  public final String packageName;

  public final String appVersion;

  /**
   * Holds -1 when moduleKey has no entry in optionalModuleNames.
   */
  public final int optionalModuleVersion;

  /**
   * buildLogRequest uses this result only once the task has succeeded; before that it reads
   * prefManager directly.
   */
  public final Task<String> mlSdkInstanceIdTask;

  public final Task<?> initTask;

  public final String moduleKey = "common";

  public ModelDownloadLogger(
      @NonNull final Context context,
      @NonNull final SharedPrefManager prefManager,
      @NonNull final CompositeListener eventLogger) {
    new HashMap<>();
    new HashMap<>();
    this.eventLogger = eventLogger;
    this.packageName = context.getPackageName();
    this.appVersion = CommonUtils.getAppVersion(context);
    this.prefManager = prefManager;
    ConfigHelper.init();
    // Runs asynchronously; the task handle is kept in initTask.
    this.initTask = MLTaskExecutor.getInstance().scheduleCallable(new LoggerCallable(this, 0));
    // Reads the instance id off the calling thread so that construction does not wait on shared
    // preferences.
    this.mlSdkInstanceIdTask =
        MLTaskExecutor.getInstance()
            .scheduleCallable(
                new Callable<String>() {
                  @Override
                  public String call() {
                    return prefManager.getMlSdkInstanceId();
                  }
                });
    optionalModuleVersion =
        optionalModuleNames.containsKey(moduleKey)
            ? ModuleVersions.getVersion(
                context, (String) optionalModuleNames.get(moduleKey), false)
            : -1;
  }

  /** Logs download failure event with attempt count. */
  public final void logDownloadFailed(
      @NonNull EventClient client, @NonNull RemoteModel model, int attempt) {
    DownloadEventBuilder eventBuilder = DownloadEvent.builder();
    // A failure is never reported as served from cache; bit 1 of setFlags marks cached as set.
    eventBuilder.cached = false;
    // setFlags records which primitive fields have been set.
    eventBuilder.setFlags |= 1;
    // A model without a type throws here, before any event is built or queued.
    ModelType modelType = model.getModelType();
    if (modelType == null) {
      throw new NullPointerException("Null modelType");
    }
    eventBuilder.modelType = modelType;
    DownloadStatus status = DownloadStatus.FAILED;
    if (status == null) {
      throw new NullPointerException("Null downloadStatus");
    }
    eventBuilder.downloadStatus = status;
    ErrorCode errorCode = ErrorCode.DOWNLOAD_FAILED;
    if (errorCode == null) {
      throw new NullPointerException("Null errorCode");
    }
    eventBuilder.errorCode = errorCode;
    eventBuilder.attempt = attempt;
    // Bit 4 marks attempt as set; logDownloadEvent never sets it.
    eventBuilder.setFlags |= 4;
    DownloadEvent event = eventBuilder.build();
    // Sending happens on a worker thread, so this method returns before the event is delivered.
    MLTaskExecutor.workerThreadExecutor()
        .execute(new DownloadEventTask(this, client, event, model, 1));
  }

  /** Logs download event with download status. */
  public final void logDownloadEvent(
      @NonNull EventClient client,
      @NonNull RemoteModel model,
      @NonNull ErrorCode errorCode,
      boolean cached,
      @NonNull ModelType modelType,
      @NonNull DownloadStatus status) {
    // Unlike the failure path, no attempt count is recorded, so only bit 1 of setFlags is set.
    DownloadEventBuilder eventBuilder = DownloadEvent.builder();
    eventBuilder.cached = cached;
    eventBuilder.setFlags |= 1;
    if (modelType == null) {
      throw new NullPointerException("Null modelType");
    }
    eventBuilder.modelType = modelType;
    if (errorCode == null) {
      throw new NullPointerException("Null errorCode");
    }
    eventBuilder.errorCode = errorCode;
    if (status == null) {
      throw new NullPointerException("Null downloadStatus");
    }
    eventBuilder.downloadStatus = status;
    DownloadEvent event = eventBuilder.build();
    MLTaskExecutor.workerThreadExecutor()
        .execute(new DownloadEventTask(this, client, event, model, 1));
  }

  public final LogRequest buildLogRequest(
      @Nullable String modelName, @Nullable String modelhash) {
    LogRequest request = new LogRequest();
    request.packageName = packageName;
    request.appVersion = appVersion;
    ImmutableList locales;
    // The class lock makes concurrent first callers build the locale list once and share one
    // cached instance.
    synchronized (ModelDownloadLogger.class) {
      locales = cachedLocales;
      if (locales == null) {
        LocaleListCompat localeList =
            ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        // Starts with four slots; for example, a fifth locale gives newCount 5 > length 4, so the
        // array is copied to an expanded capacity.
        Object[] tags = new Object[4];
        int count = 0;
        for (int index = 0; index < localeList.size(); index++) {
          String tag = CommonUtils.languageTagFromLocale(localeList.get(index));
          Objects.requireNonNull(tag);
          int newCount = count + 1;
          int length = tags.length;
          if (length < newCount) {
            tags = Arrays.copyOf(tags, Capacities.expandedCapacity(length, newCount));
          }
          tags[count] = tag;
          count = newCount;
        }
        // count, not tags.length, gives how many slots are filled.
        locales = ImmutableList.fromArray(count, tags);
        cachedLocales = locales;
      }
    }
    request.locales = locales;
    request.enabled = Boolean.TRUE;
    request.modelName = modelName;
    request.modelHash = modelhash;
    // Falls back to a synchronous read while the background task is pending or has failed.
    request.mlSdkInstanceId =
        mlSdkInstanceIdTask.isSuccessful()
            ? mlSdkInstanceIdTask.getResult()
            : this.prefManager.getMlSdkInstanceId();
    request.sdkType = 10;
    request.optionalModuleVersion = optionalModuleVersion;
    return request;
  }
}
