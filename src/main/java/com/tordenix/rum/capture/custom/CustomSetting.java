/*
 * Turns app-supplied custom events, custom logs and exceptions into EventMap records and hands
 * them to CaptureConfig.send. The set* entry points wrap the report* methods so that any Throwable
 * is logged and the record dropped, never thrown to the caller. Event and log records first pass
 * the extra map through captureExtraInfo and then buildProperties, which merges it with the
 * current RumAgent context into one serialized "properties" value. Event, log and custom exception
 * reports each return early when their capture feature is disabled, while reportException sends
 * with no such check.
 */
package com.tordenix.rum.capture.custom;

import android.text.TextUtils;

import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.custom.CustomCrashCapture;
import com.tordenix.rum.android.sdk.custom.CustomEventCapture;
import com.tordenix.rum.android.sdk.custom.CustomLogCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.android.sdk.util.CommonUtils;

import events.EventMap;

import java.util.Map;

public class CustomSetting {
    public static String TAG = "CustomSetting";

    /**
     * The catch covers everything reportCustomEvent throws, including a null RumAgent context, so
     * a failed report only leaves a log line.
     */
    public static void setCustomEvent(String name, String snapshot_str, String group, String prepareId, Map<String, Object> customExtraInfo) {
        try {
            reportCustomEvent(name, snapshot_str, group, prepareId, customExtraInfo);
        } catch (Throwable t) {
            logFailure("setCustomEvent", t);
        }
    }

    public static void reportCustomEvent(String name, String snapshot_str, String group, String prepareId, Map<String, Object> customExtraInfo) {
        if (!CustomEventCapture.isEnabled()) {
            Logger2.debug("AlibabaCloudRUM","<setCustomEvent> feature is disabled");
            return;
        }
        // A map that was given but could not be copied drops the whole event; a null map is not an
        // error and the event goes out with context properties only.
        Map<String, Object> snapshot = captureExtraInfo(customExtraInfo);
        if (customExtraInfo != null && snapshot == null) {
            return;
        }
        // May be null when serialization fails; the event is still sent in that case.
        String extra = buildProperties(RumAgent.RumContextHolder.get(), snapshot);
        EventMap rumData = new EventMap();
        rumData.put("timestamp", Clock.now());
        rumData.put("event_type", "custom");
        rumData.put("custom.name", name);
        rumData.put("custom.value", snapshot_str);
        rumData.put("custom.group", group);
        rumData.put("custom.snapshots", prepareId);
        rumData.put("custom.parent_type", "event");
        rumData.put("custom.type", "event");
        rumData.put("properties", extra);
        // The event name is also the key passed to CaptureConfig.send.
        CaptureConfig.send(name, rumData);
        Logger2.info("AlibabaCloudRUM",  "<setCustomEvent> end");

    }

    public static void setCustomLog(String content, String name, String level, String prepareId, Map<String, Object> customExtraInfo){
        try {
            reportCustomLog(content, name, level, prepareId, customExtraInfo);
        } catch (Throwable t) {
            logFailure("setCustomLog", t);
        }
    }

    /**
     * Unlike reportCustomEvent, a disabled feature returns without logging.
     */
    public static void reportCustomLog(String content, String name, String level, String prepareId, Map<String, Object> customExtraInfo) {
        if(!CustomLogCapture.isEnabled()) {
            return;
        }
        // Blank or null name and level fall back to "default" and "info", so a call with only
        // content still yields a complete log record.
        if(TextUtils.isEmpty(name)){
            name = "default";
        }
        if(TextUtils.isEmpty(level)){
            level = "info";
        }
        Map<String, Object> snapshot = captureExtraInfo(customExtraInfo);
        if (customExtraInfo != null && snapshot == null) {
            return;
        }
        String extra = buildProperties(RumAgent.RumContextHolder.get(), snapshot);
        EventMap rumData = new EventMap();
        rumData.put("timestamp", Clock.now());
        rumData.put("event_type", "custom");
        rumData.put("custom.name", name);
        rumData.put("custom.snapshots", prepareId);
        rumData.put("custom.parent_type", "log");
        rumData.put("custom.type", "log");
        rumData.put("custom.log_level", level);
        rumData.put("custom.log_content", content);
        rumData.put("properties", extra);
        // The key passed to send is the name after the "default" fallback.
        CaptureConfig.send(name, rumData);
    }


    /**
     * Same as reportException with the subtype fixed to "flutter".
     */
    public static void reportFlutterException(String className, String message, String stackInfo){
        reportException(className, "flutter", message, stackInfo);
    }

    /**
     * 代码触发异常时上报
     *
     * @param crashClassInfo 异常产生的类信息
     * @param crashReason    异常信息
     * @param crashStack     异常堆栈日志
     */
    public static void reportException(String crashClassInfo, String exceptionType, String crashReason, String crashStack) {
        // The reason fills both message and caused_by, and the class info is the key passed to
        // send.
        EventMap rumData = new EventMap();
        rumData.put("timestamp", Clock.now());
        rumData.put("event_type", "exception");
        rumData.put("exception.escaped", false);
        rumData.put("exception.type", "crash");
        rumData.put("exception.subtype", exceptionType);
        rumData.put("exception.name", crashClassInfo);
        rumData.put("exception.message", crashReason);
        rumData.put("exception.caused_by", crashReason);
        rumData.put("exception.stack", crashStack);
        CaptureConfig.send(crashClassInfo, rumData);
    }

    /**
     * Returns whatever CommonUtils.sanitizeMap returns; a null result for a non-null input is
     * logged here, and callers treat that pair as the signal to drop the record.
     */
    public static Map<String, Object> captureExtraInfo(Map<String, Object> customExtraInfo) {
        Map<String, Object> snapshot = CommonUtils.sanitizeMap(customExtraInfo);
        if (customExtraInfo != null && snapshot == null) {
            try {
                // Wrapped so that a failing logger cannot turn a dropped record into an exception.
                Logger2.error("AlibabaCloudRUM", "customExtraInfo snapshot failed; event dropped");
            } catch (Throwable ignored) {
            }
        }
        return snapshot;
    }

    /**
     * A null or empty snapshot serializes the context alone, otherwise the snapshot is serialized
     * with it; any Throwable, including a null localRum, yields null instead of propagating.
     */
    public static String buildProperties(RumAgent localRum, Map<String, Object> snapshot) {
        try {
            return snapshot == null || snapshot.isEmpty() ? localRum.serialize() : localRum.serialize(snapshot);
        } catch (Throwable t) {
            try {
                Logger2.warn("AlibabaCloudRUM", "properties serialization failed; reporting event without properties");
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    // 代码主动触发的异常捕获
    public static void reportCustomException(String reasonKey, String reasonValue, String crashStack){
        // Unlike reportException, this path honors the custom crash switch and marks the record
        // with custom.type and exception.type "custom".
        if(!CustomCrashCapture.isEnabled()){
            return;
        }

        EventMap rumData = new EventMap();
        rumData.put("timestamp", Clock.now());
        rumData.put("event_type", "exception");
        rumData.put("custom.type", "exception");
        rumData.put("exception.escaped", false);
        rumData.put("exception.type", "custom");
        rumData.put("exception.name", reasonKey);
        rumData.put("exception.message", reasonValue);
        rumData.put("exception.caused_by", reasonValue);
        rumData.put("exception.stack", crashStack);
        // reasonValue, not reasonKey, is the key passed to send.
        CaptureConfig.send(reasonValue, rumData);
    }

    /**
     * Only the exception's simple class name is logged, not its message or stack.
     */
    public static void logFailure(String apiName, Throwable t) {
        try {
            Logger2.error(TAG, "%s failed; event dropped: %s", apiName, t.getClass().getSimpleName());
        } catch (Throwable ignored) {
        }
    }
}
