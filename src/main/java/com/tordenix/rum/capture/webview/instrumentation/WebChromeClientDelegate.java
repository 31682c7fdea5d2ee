/*
 * Chooses, for each WebChromeClient callback, between a wrapped client and a fallback supplied by
 * the caller. Every dispatch method tests webChromeClient for null. When it is set, the call goes
 * to the wrapped client and the fallback is skipped. When it is null, the fallback runs instead: a
 * FallbackAction for void callbacks, or a ResultProvider whose value is returned. Both fields are
 * final, so the choice never changes for an instance. Progress updates are the exception: they go
 * to the wrapped client, then to the listener, then always to the fallback.
 */
package com.tordenix.rum.capture.webview.instrumentation;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.tordenix.rum.android.sdk.log.Logger2;

/**
 * Routes each callback to the wrapped client if there is one, otherwise runs the fallback.
 */
public final class WebChromeClientDelegate {

    /**
     * Log tag, used only by the debug line in dispatchOnProgressChanged.
     */
    public static final String TAG = "WebView [WebChromeClientDelegate]";
    /**
     * May be null; a null value routes every callback to its fallback.
     */
    public final WebChromeClient webChromeClient;
    /**
     * Read only in dispatchOnProgressChanged. It may be null, in which case progress is not
     * reported to it.
     */
    public final InstrumentationConfig listener;

    public WebChromeClientDelegate(InstrumentationConfig listener, WebChromeClient webChromeClient) {
        this.listener = listener;
        this.webChromeClient = webChromeClient;
    }

    /**
     * Supplies the fallback value for callbacks that return something. It is invoked only when no
     * client is wrapped, so its effects never happen alongside the wrapped client's.
     */
    public interface ResultProvider<T> {
        T get();
    }

    /**
     * Fallback for void callbacks. Like ResultProvider, it runs only when webChromeClient is null,
     * except for progress updates.
     */
    public interface FallbackAction {
        void call();
    }

    public Bitmap dispatchGetDefaultVideoPoster(ResultProvider<Bitmap> fallback) {
        // With a wrapped client this returns that client's poster even if it is null; the fallback
        // is never consulted as a second chance.
        return (webChromeClient != null) ? webChromeClient.getDefaultVideoPoster() : fallback.get();
    }

    public View dispatchGetVideoLoadingProgressView(ResultProvider<View> fallback) {
        return (webChromeClient != null) ? webChromeClient.getVideoLoadingProgressView() : fallback.get();
    }

    public void dispatchGetVisitedHistory(ValueCallback<String[]> callback, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.getVisitedHistory(callback);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnCloseWindow(WebView window, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onCloseWindow(window);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnConsoleMessage(String message, int lineNumber, String sourceID, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            fallback.call();
        }
    }

    /**
     * The ternary mixes boolean and Boolean, so the value from fallback.get() is unboxed. The
     * fallback must therefore return a non-null Boolean; the base-class lambdas always do.
     */
    public boolean dispatchOnConsoleMessage(ConsoleMessage consoleMessage, ResultProvider<Boolean> fallback) {
        return (webChromeClient != null) ? webChromeClient.onConsoleMessage(consoleMessage) : fallback.get();
    }

    public boolean dispatchOnCreateWindow(
            WebView view,
            boolean isDialog,
            boolean isUserGesture,
            Message resultMsg,
            ResultProvider<Boolean> fallback) {
        // resultMsg is forwarded untouched, and nothing here looks at isDialog or isUserGesture.
        return (webChromeClient != null) ? webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : fallback.get();
    }

    public void dispatchOnExceededDatabaseQuota(
            String url,
            String databaseIdentifier,
            long quota,
            long estimatedDatabaseSize,
            long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater,
            FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onExceededDatabaseQuota(
                    url,
                    databaseIdentifier,
                    quota,
                    estimatedDatabaseSize,
                    totalQuota,
                    quotaUpdater);
        } else {
            fallback.call();
        }
    }

    /**
     * A no-argument callback, so the null check is the only decision made.
     */
    public void dispatchOnGeolocationPermissionsHidePrompt(FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onGeolocationPermissionsHidePrompt();
        } else {
            fallback.call();
        }
    }

    public void dispatchOnGeolocationPermissionsShowPrompt(
            String origin,
            GeolocationPermissions.Callback callback,
            FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnHideCustomView(FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onHideCustomView();
        } else {
            fallback.call();
        }
    }

    public boolean dispatchOnJsAlert(
            WebView view,
            String url,
            String message,
            JsResult result,
            ResultProvider<Boolean> fallback) {
        // The four JS dialog dispatchers share this shape: the wrapped client's boolean is
        // returned directly, and the fallback is evaluated only when no client exists.
        return (webChromeClient != null) ? webChromeClient.onJsAlert(view, url, message, result) : fallback.get();
    }

    public boolean dispatchOnJsBeforeUnload(
            WebView view,
            String url,
            String message,
            JsResult result,
            ResultProvider<Boolean> fallback) {
        return (webChromeClient != null) ? webChromeClient.onJsBeforeUnload(view, url, message, result) : fallback.get();
    }

    public boolean dispatchOnJsConfirm(
            WebView view,
            String url,
            String message,
            JsResult result,
            ResultProvider<Boolean> fallback) {
        return (webChromeClient != null) ? webChromeClient.onJsConfirm(view, url, message, result) : fallback.get();
    }

    public boolean dispatchOnJsPrompt(
            WebView view,
            String url,
            String message,
            String defaultValue,
            JsPromptResult result,
            ResultProvider<Boolean> fallback) {
        return (webChromeClient != null) ? webChromeClient.onJsPrompt(view, url, message, defaultValue, result) : fallback.get();
    }

    /**
     * For example, if the wrapped client returns false, false is returned and the fallback lambda
     * never runs.
     */
    public boolean dispatchOnJsTimeout(ResultProvider<Boolean> fallback) {
        return (webChromeClient != null) ? webChromeClient.onJsTimeout() : fallback.get();
    }

    public void dispatchOnPermissionRequest(PermissionRequest request, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onPermissionRequest(request);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnPermissionRequestCanceled(PermissionRequest request, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onPermissionRequestCanceled(request);
        } else {
            fallback.call();
        }
    }

    // Unlike the other callbacks, the listener is notified and the fallback always runs.
    public void dispatchOnProgressChanged(
            WebView view,
            int newProgress,
            FallbackAction fallback) {
        // Trace with newProgress 100 and both fields set: the wrapped client receives 100, a debug
        // line is logged, the listener receives 100, and the fallback passes 100 to the base-class
        // handler. With webChromeClient null, the listener and fallback still run.
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(view, newProgress);
            Logger2.debug(TAG, "<onProgressChanged> call delegate end", new Object[0]);
        }
        // The listener is called only after the wrapped client returns, so an exception thrown by
        // the wrapped client skips both the listener and the fallback.
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
        // Not in an else branch, so the base-class handler runs even when a client is wrapped.
        fallback.call();
    }

    public void dispatchOnReceivedIcon(WebView view, Bitmap icon, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedIcon(view, icon);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnReceivedTitle(WebView view, String title, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedTitle(view, title);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnReceivedTouchIconUrl(
            WebView view,
            String url,
            boolean precomposed,
            FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnRequestFocus(WebView view, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onRequestFocus(view);
        } else {
            fallback.call();
        }
    }

    /**
     * This two-argument overload stays separate from the orientation overload so each call reaches
     * the method of the same shape on the wrapped client.
     */
    @SuppressWarnings("deprecation")
    public void dispatchOnShowCustomView(View view, WebChromeClient.CustomViewCallback callback, FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onShowCustomView(view, callback);
        } else {
            fallback.call();
        }
    }

    public void dispatchOnShowCustomView(
            View view,
            int requestedOrientation,
            WebChromeClient.CustomViewCallback callback,
            FallbackAction fallback) {
        if (webChromeClient != null) {
            webChromeClient.onShowCustomView(view, requestedOrientation, callback);
        } else {
            fallback.call();
        }
    }

    /**
     * The file chooser callback goes to exactly one path, and the returned boolean comes from that
     * same path.
     */
    public boolean dispatchOnShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams,
            ResultProvider<Boolean> fallback) {
        return (webChromeClient != null) ? webChromeClient.onShowFileChooser(
                webView, filePathCallback, fileChooserParams) : fallback.get();
    }

}
