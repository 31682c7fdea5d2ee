/*
 * Intercepts every WebChromeClient callback raised by a WebView and routes it through one shared
 * WebChromeClientDelegate instead of handling it here. Each override packages its arguments with a
 * lambda or super method reference that runs the inherited SecureWebChromeClient behaviour, so the
 * delegate sees the event and the default action together. Nothing runs the superclass code except
 * that action, and void callbacks return nothing, while value-returning callbacks hand back
 * whatever the delegate returns. The delegate must be built in the constructor before the WebView
 * starts calling back, because every override reads it.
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

import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi;

import com.tordenix.rum.android.sdk.webview.ChromeClientEventSink;

/**
 * Instrumented WebChromeClient wrapper.
 *
 * <p>Each override hands its arguments to the {@link WebChromeClientDelegate},
 * together with an action that calls the {@code super} implementation.
 */
public final class InstrumentedFlutterWebChromeClient extends WebChromeClientProxyApi.SecureWebChromeClient
        implements ChromeClientEventSink {

    /**
     * Created once per instance and reused by all callbacks, so any state it keeps is shared
     * across every event from this client; it is public, so outside code can reach the same
     * delegate.
     */
    public final WebChromeClientDelegate delegate;

    /**
     * The given config and WebChromeClient go only to the delegate; this class keeps no reference
     * to them itself.
     */
    public InstrumentedFlutterWebChromeClient(InstrumentationConfig config, WebChromeClient chromeClient) {
        this.delegate = new WebChromeClientDelegate(config, chromeClient);
    }

    // region ---- WebChromeClient overrides

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
        // The superclass call is wrapped in a lambda rather than made directly, so it happens only
        // if and when the delegate runs the action.
        delegate.dispatchOnConsoleMessage(message, lineNumber, sourceId,
                () -> super.onConsoleMessage(message, lineNumber, sourceId));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The boolean reported back to the WebView is the delegate's return value, which may
        // differ from what super.onConsoleMessage would give.
        return delegate.dispatchOnConsoleMessage(consoleMessage,
                () -> super.onConsoleMessage(consoleMessage));
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A super:: method reference binds to the inherited implementation, so running it cannot
        // re-enter this override and recurse.
        return delegate.dispatchGetDefaultVideoPoster(super::getDefaultVideoPoster);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate.dispatchGetVideoLoadingProgressView(super::getVideoLoadingProgressView);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The same callback object goes both to the delegate and into the deferred super call, so
        // either side may be the one that answers it.
        delegate.dispatchGetVisitedHistory(callback, () -> super.getVisitedHistory(callback));
    }

    @Override
    public void onCloseWindow(WebView webView) {
        delegate.dispatchOnCloseWindow(webView, () -> super.onCloseWindow(webView));
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Both the delegate and the deferred super call receive the same resultMsg; the returned
        // flag, which tells the WebView whether a window is created, comes from the delegate.
        return delegate.dispatchOnCreateWindow(webView, isDialog, isUserGesture, resultMsg,
                () -> super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg));
    }

    @Override
    public void onExceededDatabaseQuota(
            String url,
            String databaseIdentifier,
            long quota,
            long estimatedDatabaseSize,
            long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater
    ) {
        // All six quota arguments are captured unchanged by the lambda, so a deferred super call
        // sees the values the WebView passed in.
        delegate.dispatchOnExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
                totalQuota, quotaUpdater,
                () -> super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
                        totalQuota, quotaUpdater));
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Callbacks with no arguments pass only the super method reference.
        delegate.dispatchOnGeolocationPermissionsHidePrompt(super::onGeolocationPermissionsHidePrompt);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        delegate.dispatchOnGeolocationPermissionsShowPrompt(origin, callback,
                () -> super.onGeolocationPermissionsShowPrompt(origin, callback));
    }

    @Override
    public void onHideCustomView() {
        delegate.dispatchOnHideCustomView(super::onHideCustomView);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // The JS dialog handlers return the delegate's boolean, which decides whether the WebView
        // treats the dialog as handled.
        return delegate.dispatchOnJsAlert(webView, url, message, result,
                () -> super.onJsAlert(webView, url, message, result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        return delegate.dispatchOnJsBeforeUnload(webView, url, message, result,
                () -> super.onJsBeforeUnload(webView, url, message, result));
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return delegate.dispatchOnJsConfirm(webView, url, message, result,
                () -> super.onJsConfirm(webView, url, message, result));
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // defaultValue is forwarded as given, and the lambda captures the same JsPromptResult.
        return delegate.dispatchOnJsPrompt(webView, url, message, defaultValue, result,
                () -> super.onJsPrompt(webView, url, message, defaultValue, result));
    }

    @Override
    public boolean onJsTimeout() {
        // No WebView or arguments are available here, so the delegate gets only the inherited
        // action.
        return delegate.dispatchOnJsTimeout(super::onJsTimeout);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The grant and cancel callbacks forward the same PermissionRequest object to the delegate
        // and to the deferred super call.
        delegate.dispatchOnPermissionRequest(request,
                () -> super.onPermissionRequest(request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        delegate.dispatchOnPermissionRequestCanceled(request,
                () -> super.onPermissionRequestCanceled(request));
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // progress is passed as the WebView reported it; this class neither checks nor clamps it.
        delegate.dispatchOnProgressChanged(webView, progress,
                () -> super.onProgressChanged(webView, progress));
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        delegate.dispatchOnReceivedIcon(webView, bitmap,
                () -> super.onReceivedIcon(webView, bitmap));
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        delegate.dispatchOnReceivedTitle(webView, title,
                () -> super.onReceivedTitle(webView, title));
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        delegate.dispatchOnReceivedTouchIconUrl(webView, url, precomposed,
                () -> super.onReceivedTouchIconUrl(webView, url, precomposed));
    }

    @Override
    public void onRequestFocus(WebView webView) {
        delegate.dispatchOnRequestFocus(webView,
                () -> super.onRequestFocus(webView));
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // This overload and the orientation overload below use the same dispatch name and are told
        // apart only by their parameter lists.
        delegate.dispatchOnShowCustomView(view, callback,
                () -> super.onShowCustomView(view, callback));
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        delegate.dispatchOnShowCustomView(view, requestedOrientation, callback,
                () -> super.onShowCustomView(view, requestedOrientation, callback));

    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams
    ) {
        // The returned flag comes from the delegate.
        return delegate.dispatchOnShowFileChooser(webView, filePathCallback, fileChooserParams,
                () -> super.onShowFileChooser(webView, filePathCallback, fileChooserParams));
    }

// endregion

}
