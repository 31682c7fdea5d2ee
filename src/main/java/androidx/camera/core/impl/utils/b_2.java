/*
 * Bundles a kind code and up to three captured values into a Runnable, so work from many unrelated
 * components can be posted to an executor or handler and run later. run reads the kind once and
 * casts the captured values to whatever that branch needs; a kind paired with the wrong values
 * fails with a ClassCastException. Most branches forward to a static method of the owning class.
 * The inlined ones wait on an opt-in before a native crash scan, detach view-tree listeners,
 * convert a bitmap to RGBA bytes, write a non-fatal error to the open session and re-register a
 * push subscription.
 */
package androidx.camera.core.impl.utils;

import components.PluginRequest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LiveData;
import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.UtilHooks;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;

import app.nativecrash.NativeCrashReporter;

import nativecrash.ClockOffsetStore;

import com.selnodex.ui.internal.cache.SingleMediaHandler;
import com.lib.flutter_blue_plus.BluetoothPlugin;
import com.lib.flutter_blue_plus.LogLevel;
import com.mapbox.common.LifecycleMonitorAndroid;
import com.mapbox.common.LifecycleMonitoringState;
import com.mapbox.common.TileRegionEstimateProgress;
import com.mapbox.common.TileRegionLoadProgress;
import com.mapbox.maps.StylePackLoadProgress;
import com.mapbox.maps.mapbox_maps.offline.OfflineController;
import com.mapbox.maps.mapbox_maps.offline.TileStoreController;

import ui.hittest.CaptureOwner;

import util.ViewChecks;

import drawing.ViewListenerHolder;

import scanner.LogLevelAdapter;

import bridge.CallbackRunnable;
import bridge.ImageCallback;
import app.bridge.FlutterBridge;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.crashlytics.FlutterError;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import app.tasks2.CrashlyticsHolder;
import app.tasks2.CancelState;
import app.tasks2.ClientSession;

import sdk.PushSubscriptionType;
import sdk.PushSubscriptionManager;
import push.RemoteConfig;
import sdk.PushSubscription;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import recording.ComponentResolver;

import events.SessionEvent;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.util.Logs;

import com.google.common.util.concurrent.ListenableFuture;

import app.pipeline.SdkContext;
import analytics.PostHogClient;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import app.pipeline.DelegatingInvoker;
import app.pipeline.ThunkInvoker;

import service.IntentHandler;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

/** Runs one of many deferred tasks, chosen by {@link #a}, with up to three captured values. */
public final class b_2 implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 28, negatives included, reaches the push
     * re-registration branch.
     */
    public final int a;
    /**
     * These captured values are read only by the branch that a selects, so one field holds
     * different types for different kinds.
     */
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * Fixes kind 0 and stores the mapping LiveData in d and the target in c, so run can pass them
     * back in source, mapping, target order.
     */
    public b_2(LiveData source, MappingRedirectableLiveData liveData, LiveData target) {
        this.a = 0;
        this.b = source;
        this.d = liveData;
        this.c = target;
    }

    /**
     * Fixes kind 27 for writing a FlutterError to the holder's session.
     */
    public b_2(CrashlyticsHolder crashlyticsHolder, FlutterError flutterError) {
        this.a = 27;
        Map emptyMap = Collections.EMPTY_MAP;
        this.b = crashlyticsHolder;
        this.c = flutterError;
        this.d = emptyMap;
    }

    /**
     * General form used for every other kind; callers must pass values in the order the chosen
     * branch casts them, because nothing checks the pairing.
     */
    public b_2(Object first, Object second, Object third, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.a;
        // Only kind 21 uses this, as the loop counter over the pixel array.
        int pixelIndex = 0;
        Object third = this.d;
        Object second = this.c;
        Object first = this.b;
        switch (kind) {
            case 0:
                // third and second are passed swapped here, undoing the swap made by the
                // two-LiveData constructor.
                MappingRedirectableLiveData.a((LiveData) first, (MappingRedirectableLiveData) third, (LiveData) second);
                return;
            case 1:
                DefaultSurfaceProcessor.m((DefaultSurfaceProcessor) first, (Runnable) second, (Runnable) third);
                return;
            case 2:
                InternalImageProcessor.b((InternalImageProcessor) first, (ImageProcessor.Request) second, (CallbackToFutureAdapter.Completer) third);
                return;
            case 3:
                SurfaceProcessorNode.a((SurfaceProcessorNode) first, (SurfaceEdge) second, (Map.Entry) third);
                return;
            case 4:
                DualSurfaceProcessor.a((DualSurfaceProcessor) first, (Runnable) second, (Runnable) third);
                return;
            case 5:
                UtilHooks.c((ListenableFuture) first, (ListenableFuture) second, third);
                return;
            case 6:
                // third is passed without a cast, so any object type is accepted in that position.
                UtilHooks.a((ListenableFuture) first, (Runnable) second, third);
                return;
            case 7:
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) first, (Format) second, (DecoderReuseEvaluation) third);
                return;
            case 8:
                AudioTrackAudioOutput.a((AudioTrack) first, (Handler) second, (ListenerSet) third);
                return;
            case 9:
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher) first, (DrmSessionEventListener) second, (Exception) third);
                return;
            case 10:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) first, (DrmSessionEventListener) second, (KeyRequestInfo) third);
                return;
            case 11:
                NativeCrashReporter nativeCrashReporter = (NativeCrashReporter) first;
                Future future = (Future) second;
                PostHogClient postHogClient = (PostHogClient) third;
                SdkContext sdkContext = nativeCrashReporter.sdkContext;
                // With no future the scan never starts, and control drops to the skip message at
                // the end of this branch.
                if (future != null) {
                    try {
                        // Blocks this thread for at most five seconds; a timeout raises
                        // TimeoutException, which the Throwable catch handles, so a slow opt-in
                        // also skips the scan.
                        future.get(5L, TimeUnit.SECONDS);
                    } catch (InterruptedException interrupted) {
                        // Catching InterruptedException clears the interrupt flag, so it is set
                        // again for code further up this thread.
                        Thread.currentThread().interrupt();
                        sdkContext.getLogger().log("Native crash scan skipped until the opt-in is recorded.");
                        return;
                    } catch (Throwable waitError) {
                        Logs.INSTANCE.logFailure("Waiting for the opt-in to be recorded failed: ", waitError, '.', sdkContext.getLogger());
                        sdkContext.getLogger().log("Native crash scan skipped until the opt-in is recorded.");
                        return;
                    }
                    try {
                        // Elapsed value handed to the scan: clock time minus the value from
                        // clockMillis, e.g. 10,000 minus 4,000 gives 6,000.
                        long currentTimeMillis = sdkContext.getDateProvider().currentTimeMillis() - ((Number) nativeCrashReporter.clockMillis.invoke()).longValue();
                        try {
                            nativeCrashReporter.captureNativeCrashes(postHogClient, new ClockOffsetStore(nativeCrashReporter.context), currentTimeMillis);
                            return;
                        } finally {
                            // Runs whether the scan returns or throws, so the clock offset is
                            // recorded even after a failed scan; errors from either call are
                            // logged by the catch below.
                            nativeCrashReporter.recordClockOffset();
                        }
                    } catch (Throwable scanError) {
                        Logs.INSTANCE.logFailure("Native crash scan failed: ", scanError, '.', sdkContext.getLogger());
                        return;
                    }
                }
                sdkContext.getLogger().log("Native crash scan skipped until the opt-in is recorded.");
                return;
            case 12:
                SingleMediaHandler.a((SingleMediaHandler) first, (Function1) second, (Function1) third);
                return;
            case 13:
                BluetoothPlugin bluetoothPlugin = (BluetoothPlugin) first;
                String method = (String) second;
                HashMap arguments = (HashMap) third;
                MethodChannel methodChannel = bluetoothPlugin.channel;
                // A null channel is treated as closed, so the call is dropped and the method name
                // is reported instead.
                if (methodChannel != null) {
                    methodChannel.invokeMethod(method, arguments);
                    return;
                } else {
                    bluetoothPlugin.log(LogLevel.WARNING, "invokeMethodUIThread: tried to call method on closed channel: " + method);
                    return;
                }
            case 14:
                LifecycleMonitorAndroid.d((Map.Entry) first, (LifecycleMonitoringState) second, (String) third);
                return;
            case 15:
                OfflineController.q((OfflineController) first, (String) second, (StylePackLoadProgress) third);
                return;
            case 16:
                TileStoreController.t((TileStoreController) first, (String) second, (TileRegionLoadProgress) third);
                return;
            case 17:
                TileStoreController.u((TileStoreController) first, (String) second, (TileRegionEstimateProgress) third);
                return;
            case 18:
                View view = (View) first;
                ViewListenerHolder onDrawListenerHolder = (ViewListenerHolder) second;
                CaptureOwner captureOwner = (CaptureOwner) third;
                // For a view that is not attached, this branch does nothing.
                if (ViewChecks.isAttached(view)) {
                    try {
                        // The observer is fetched from the view again for each removal and
                        // null-checked each time; the layout listener is removed only when the
                        // holder has one.
                        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            viewTreeObserver.removeOnDrawListener(onDrawListenerHolder.drawListener);
                        }
                        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = onDrawListenerHolder.layoutListener;
                        if (globalLayoutListener != null) {
                            ViewTreeObserver layoutTreeObserver = view.getViewTreeObserver();
                            if (layoutTreeObserver != null) {
                                layoutTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Throwable removeError) {
                        Logs.INSTANCE.logFailure("Removing the viewTreeObserver failed: ", removeError, '.', captureOwner.getConfig().getLogger());
                        return;
                    }
                }
                return;
            case 19:
                CaptureOwner owner = (CaptureOwner) first;
                RemoteConfig remoteConfig = (RemoteConfig) second;
                String key = (String) third;
                // Every exit of this branch clears pending if it is set. The owner is also
                // deactivated only when it is active, the config is present and enabled, and the
                // config allows key.
                if (!owner.isActive()) {
                    if (owner.getPending()) {
                        owner.setPending(false);
                        return;
                    }
                    return;
                }
                // A missing config is handled the same way as a disabled one.
                if (remoteConfig == null || !remoteConfig.enabled) {
                    if (owner.getPending()) {
                        owner.setPending(false);
                        return;
                    }
                    return;
                }
                if (!remoteConfig.isAllowed(key)) {
                    if (owner.getPending()) {
                        owner.setPending(false);
                        return;
                    }
                    return;
                } else {
                    if (owner.getPending()) {
                        owner.setPending(false);
                    }
                    owner.setActive(false);
                    return;
                }
            case 20:
                Function0 resultSupplier = (Function0) first;
                Handler handler = ((FlutterBridge) second).handler;
                MethodChannel.Result result = (MethodChannel.Result) third;
                LinkedHashSet pendingSet = FlutterBridge.pendingSet;
                try {
                    // The supplier runs on the current thread; only the reply to the channel
                    // result is posted to the bridge handler, as success or as the thrown error.
                    resultSupplier.invoke();
                    handler.post(new androidx.compose.ui.a_2(new DelegatingInvoker(result, 25), 1));
                    return;
                } catch (Throwable invokeError) {
                    handler.post(new androidx.compose.ui.a_2(new ThunkInvoker(7, result, invokeError), 1));
                    return;
                }
            case 21:
                Handler bitmapHandler = ((FlutterBridge) first).handler;
                Bitmap bitmap = (Bitmap) second;
                ImageCallback imageCallback = (ImageCallback) third;
                LinkedHashSet bridgePendingSet = FlutterBridge.pendingSet;
                try {
                    // pixelCount is width times height, e.g. a 3 by 2 bitmap gives 6 pixels and a
                    // 24-byte output array.
                    int width = bitmap.getWidth();
                    int pixelCount = bitmap.getHeight() * width;
                    int[] pixels = new int[pixelCount];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // The bitmap is recycled as soon as its pixels are copied, so the loop below
                    // reads only the int array.
                    bitmap.recycle();
                    byte[] rgba = new byte[pixelCount * 4];
                    // Converts packed ARGB pixels to RGBA byte order.
                    while (pixelIndex < pixelCount) {
                        int pixel = pixels[pixelIndex];
                        int offset = pixelIndex * 4;
                        // A packed pixel holds alpha in the top byte, then red, green and blue,
                        // e.g. 0x80FF2010 becomes the bytes FF, 20, 10, 80.
                        rgba[offset] = (byte) ((pixel >> 16) & 255);
                        rgba[offset + 1] = (byte) ((pixel >> 8) & 255);
                        rgba[offset + 2] = (byte) (pixel & 255);
                        rgba[offset + 3] = (byte) ((pixel >> 24) & 255);
                        pixelIndex++;
                    }
                    // The RGBA bytes reach the callback on the handler's thread, not on the thread
                    // doing the conversion.
                    bitmapHandler.post(new LogLevelAdapter(4, imageCallback, rgba));
                    return;
                } catch (Throwable convertError) {
                    // The failure may come after the early recycle, so the bitmap is recycled only
                    // if it is still live; the callback then receives the failure runnable.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmapHandler.post(new CallbackRunnable(imageCallback, 1));
                    return;
                }
            case 22:
                FlutterFirebaseCorePlugin.n((FlutterFirebaseCorePlugin) first, (PluginRequest) second, (TaskCompletionSource) third);
                return;
            case 23:
                FlutterFirebaseCrashlyticsPlugin.d((FlutterFirebaseCrashlyticsPlugin) first, (Map) second, (TaskCompletionSource) third);
                return;
            case 24:
                FlutterFirebaseCrashlyticsPlugin.a((FlutterFirebaseCrashlyticsPlugin) first, (TaskCompletionSource) second, (PluginRequest) third);
                return;
            case 25:
                WebViewClientProxyApi.WebViewClientImpl.e((WebViewClientProxyApi.WebViewClientImpl) first, (WebView) second, (WebResourceRequest) third);
                return;
            case 26:
                WebViewClientProxyApi.WebViewClientImpl.s((WebViewClientProxyApi.WebViewClientImpl) first, (WebView) second, (ClientCertRequest) third);
                return;
            case 27:
                CrashlyticsHolder crashlyticsHolder = (CrashlyticsHolder) first;
                FlutterError flutterError = (FlutterError) second;
                Map emptyMap = Collections.EMPTY_MAP;
                ClientSession clientSession = crashlyticsHolder.session;
                Thread currentThread = Thread.currentThread();
                long nowMillis = System.currentTimeMillis();
                CancelState cancelState = clientSession.cancelState;
                // A cancelled session drops the error silently, before any session lookup.
                if (cancelState != null && cancelState.cancelled.get()) {
                    return;
                }
                // The event timestamp is in whole seconds, e.g. 1,234,567 ms becomes 1,234.
                long timestampSeconds = nowMillis / 1000;
                String sessionId = clientSession.currentSessionId();
                // With no open session the event has no session to belong to, so a warning is
                // logged and nothing is recorded.
                if (sessionId == null) {
                    Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                    return;
                } else {
                    SessionEvent sessionEvent = new SessionEvent(sessionId, timestampSeconds, emptyMap);
                    ComponentResolver componentResolver = clientSession.resolver;
                    Log.isLoggable("FirebaseCrashlytics", 2);
                    // The error is recorded against the thread running this task, with an empty
                    // map attached to the event.
                    componentResolver.recordException(flutterError, currentThread, "error", sessionEvent, false);
                    return;
                }
            case 28:
                IntentHandler intentHandler = (IntentHandler) first;
                Intent intent = (Intent) second;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) third;
                try {
                    // The finally block completes the task source with null even when handle
                    // throws; that exception still propagates to whoever runs this Runnable.
                    intentHandler.handle(intent);
                    return;
                } finally {
                    taskCompletionSource.setResult(null);
                }
            default:
                PushSubscriptionManager identityTokenState = (PushSubscriptionManager) first;
                Set appIds = (Set) second;
                Function0 onComplete = (Function0) third;
                // onComplete sits in the finally block, so it fires on every path, including when
                // nothing matches or an exception escapes.
                try {
                    PushSubscription currentToken = identityTokenState.currentToken();
                    // Work happens only when a current token exists and its app id is in appIds;
                    // otherwise the branch just completes.
                    if (currentToken != null && appIds.contains(currentToken.appId())) {
                        // A null token skips persistence but still reaches the retry reset and
                        // re-registration below.
                        if (currentToken.deviceToken() != null) {
                            // The copy is cached in memory before the file write, so it stays set
                            // even if persisting fails.
                            PushSubscription cachedToken = PushSubscription.copy(currentToken, null);
                            identityTokenState.setLastSentRecord(cachedToken);
                            File file = (File) identityTokenState.getPersistFile().getValue();
                            if (file != null) {
                                try {
                                    File parentFile = file.getParentFile();
                                    if (parentFile != null) {
                                        // Parent directories are created first so the stream can
                                        // open a file in a folder that does not exist yet; the
                                        // result of mkdirs is not checked.
                                        parentFile.mkdirs();
                                    }
                                    FileOutputStream stream = new FileOutputStream(file);
                                    try {
                                        Writer writer = new BufferedWriter(new OutputStreamWriter(stream, Charsets.UTF_8), 8192);
                                        identityTokenState.getConfig().serializer().getGson().toJson(cachedToken, new PushSubscriptionType().getType(), writer);
                                        writer.flush();
                                    } catch (Throwable writeError) {
                                        // On a write failure the stream is closed with the error
                                        // attached and the error is rethrown; the outer catch logs
                                        // it, and re-registration below still runs.
                                        CloseableKt.closeFinally(stream, writeError);
                                        throw writeError;
                                    }
                                    stream.close();
                                } catch (Throwable persistError) {
                                    identityTokenState.getConfig().getLogger().log("Failed to persist push subscription: " + persistError + ".");
                                }
                            }
                        }
                        // Retry counters and flags are cleared before register, so register sees
                        // no earlier retry or pending state.
                        identityTokenState.retryCount = 0;
                        identityTokenState.nextRetryAt = 0L;
                        identityTokenState.registered = false;
                        identityTokenState.pending = false;
                        identityTokenState.getConfig().getLogger().log("Push app_id " + currentToken.appId() + " became registerable; re-registering.");
                        identityTokenState.register(true);
                    }
                    return;
                } finally {
                    onComplete.invoke();
                }
        }
    }
}
