/*
 * Wraps an optional app-supplied WebChromeClient so that every callback a WebView sends to its
 * chrome client passes through one shared WebChromeClientDelegate. Each override hands the
 * delegate two things: the original arguments, and a lambda that runs the base-class version of
 * the same callback. The delegate then decides whether to call the wrapped client or run that
 * lambda. Progress updates are the one path where the InstrumentationConfig listener also receives
 * the event. Whatever the chosen path returns goes back to the WebView unchanged.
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

import com.tordenix.rum.android.sdk.webview.ChromeClientEventSink;

/**
 * WebChromeClient that forwards every callback to the wrapped client, falling back
 * to the default WebChromeClient behaviour when no client is wrapped.
 */
public class InstrumentedWebChromeClient extends WebChromeClient implements ChromeClientEventSink {

    /**
     * Holds the wrapped client and the listener. It is created once in the constructor and shared
     * by every override, so an instance never switches between the wrapped client and the default
     * behaviour.
     */
    public final WebChromeClientDelegate delegate;

    /**
     * Either argument may be null. With a null client every callback falls back to the base
     * WebChromeClient, and with a null listener progress events reach no listener; the delegate
     * checks both on each call.
     */
    public InstrumentedWebChromeClient(InstrumentationConfig listener, WebChromeClient delegate) {
        this.delegate = new WebChromeClientDelegate(listener, delegate);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The qualified InstrumentedWebChromeClient.super call reaches WebChromeClient's own
        // implementation. Calling getDefaultVideoPoster() on this inside the lambda would re-enter
        // this override and recurse without end.
        return delegate.dispatchGetDefaultVideoPoster(
                () -> InstrumentedWebChromeClient.super.getDefaultVideoPoster());
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate.dispatchGetVideoLoadingProgressView(
                () -> InstrumentedWebChromeClient.super.getVideoLoadingProgressView());
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The same ValueCallback goes to whichever path runs, so exactly one of the wrapped client
        // or the base class receives it.
        delegate.dispatchGetVisitedHistory(
                callback,
                () -> InstrumentedWebChromeClient.super.getVisitedHistory(callback));
    }

    @Override
    public void onCloseWindow(WebView window) {
        delegate.dispatchOnCloseWindow(
                window,
                () -> InstrumentedWebChromeClient.super.onCloseWindow(window));
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Forwarded as-is; lineNumber and sourceID are not inspected here.
        delegate.dispatchOnConsoleMessage(
                message,
                lineNumber,
                sourceID,
                () -> InstrumentedWebChromeClient.super.onConsoleMessage(message, lineNumber, sourceID));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The lambda's boolean is boxed into the delegate's ResultProvider<Boolean> and unboxed
        // again on return. The WebView therefore sees either the wrapped client's answer or the
        // base-class default.
        return delegate.dispatchOnConsoleMessage(
                consoleMessage,
                () -> InstrumentedWebChromeClient.super.onConsoleMessage(consoleMessage));
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // resultMsg is handed unchanged to whichever path runs, and nothing here keeps a reference
        // to it.
        return delegate.dispatchOnCreateWindow(
                view,
                isDialog,
                isUserGesture,
                resultMsg,
                () -> InstrumentedWebChromeClient.super.onCreateWindow(view, isDialog, isUserGesture, resultMsg));
    }

    @Override
    public void onExceededDatabaseQuota(
            String url,
            String databaseIdentifier,
            long quota,
            long estimatedDatabaseSize,
            long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // All six quota arguments, including the QuotaUpdater, reach both paths in the same order.
        delegate.dispatchOnExceededDatabaseQuota(
                url,
                databaseIdentifier,
                quota,
                estimatedDatabaseSize,
                totalQuota,
                quotaUpdater,
                () -> InstrumentedWebChromeClient.super.onExceededDatabaseQuota(
                        url,
                        databaseIdentifier,
                        quota,
                        estimatedDatabaseSize,
                        totalQuota,
                        quotaUpdater));
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // The callback takes no arguments, so only the fallback lambda is passed.
        delegate.dispatchOnGeolocationPermissionsHidePrompt(() -> InstrumentedWebChromeClient.super.onGeolocationPermissionsHidePrompt());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        delegate.dispatchOnGeolocationPermissionsShowPrompt(
                origin,
                callback,
                () -> InstrumentedWebChromeClient.super.onGeolocationPermissionsShowPrompt(origin, callback));
    }

    @Override
    public void onHideCustomView() {
        // A method reference fits here because onHideCustomView takes no arguments and returns
        // nothing, which matches FallbackAction.call().
        delegate.dispatchOnHideCustomView(
                InstrumentedWebChromeClient.super::onHideCustomView);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JsResult goes to exactly one path, so either the wrapped client or the base class
        // decides how the dialog is answered.
        return delegate.dispatchOnJsAlert(view, url, message, result,
                () -> InstrumentedWebChromeClient.super.onJsAlert(view, url, message, result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return delegate.dispatchOnJsBeforeUnload(view, url, message, result,
                () -> InstrumentedWebChromeClient.super.onJsBeforeUnload(view, url, message, result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate.dispatchOnJsConfirm(view, url, message, result,
                () -> InstrumentedWebChromeClient.super.onJsConfirm(view, url, message, result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate.dispatchOnJsPrompt(view, url, message, defaultValue, result,
                () -> InstrumentedWebChromeClient.super.onJsPrompt(view, url, message, defaultValue, result));
    }

    @Override
    public boolean onJsTimeout() {
        return delegate.dispatchOnJsTimeout(
                () -> InstrumentedWebChromeClient.super.onJsTimeout());
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The PermissionRequest reaches only one path; the base class sees it only when no client
        // is wrapped.
        delegate.dispatchOnPermissionRequest(
                request,
                () -> InstrumentedWebChromeClient.super.onPermissionRequest(request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        delegate.dispatchOnPermissionRequestCanceled(
                request,
                () -> InstrumentedWebChromeClient.super.onPermissionRequestCanceled(request));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // This override differs from the others in what the delegate does with its lambda. The
        // delegate runs this base-class lambda even after the wrapped client has handled the
        // event, and notifies the listener in between.
        delegate.dispatchOnProgressChanged(
                view,
                newProgress,
                () -> InstrumentedWebChromeClient.super.onProgressChanged(view, newProgress));
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        delegate.dispatchOnReceivedIcon(view,
                icon, () -> InstrumentedWebChromeClient.super.onReceivedIcon(view, icon));
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        delegate.dispatchOnReceivedTitle(view,
                title,
                () -> InstrumentedWebChromeClient.super.onReceivedTitle(view, title));
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        delegate.dispatchOnReceivedTouchIconUrl(view,
                url,
                precomposed,
                () -> InstrumentedWebChromeClient.super.onReceivedTouchIconUrl(view, url, precomposed));
    }

    @Override
    public void onRequestFocus(WebView view) {
        delegate.dispatchOnRequestFocus(view,
                () -> InstrumentedWebChromeClient.super.onRequestFocus(view));
    }

    /**
     * This is the overload without an orientation, and the suppression only silences the
     * deprecation warning on the override. It is kept separate from the three-argument form so
     * that each form reaches its own overload on the wrapped client.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        delegate.dispatchOnShowCustomView(view,
                callback,
                () -> InstrumentedWebChromeClient.super.onShowCustomView(view, callback));
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        delegate.dispatchOnShowCustomView(
                view,
                requestedOrientation,
                callback,
                () -> InstrumentedWebChromeClient.super.onShowCustomView(view, requestedOrientation, callback));
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Returns the chosen path's boolean; filePathCallback is passed to that path only.
        return delegate.dispatchOnShowFileChooser(
                webView,
                filePathCallback,
                fileChooserParams,
                () -> InstrumentedWebChromeClient.super.onShowFileChooser(webView, filePathCallback, fileChooserParams));
    }

}
