/*
 * Connects one X5 WebView's page JavaScript to the native side. The page calls postMessage with a
 * JSON string, which is routed to the message handler, and config requests are answered by
 * evaluating a generated script back in the page. The WebView is held only weakly, so every path
 * that touches it first re-reads the reference and drops the work if the view has been collected.
 * Scripts are built on the calling thread, while their evaluation is handed to the executor as a
 * Runnable.
 */
package com.tordenix.rum.android.sdk.webview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.tordenix.rum.android.sdk.bridge.ConfigScriptBuilder;
import com.tordenix.rum.android.sdk.bridge.ConfigStore;
import com.tordenix.rum.android.sdk.bridge.EventHandler;
import com.tordenix.rum.android.sdk.bridge.EventQueue;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.contract.ConfigProvider;
import com.tordenix.rum.android.sdk.contract.MessageHandler;
import com.tordenix.rum.android.sdk.contract.TaskExecutor;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.util.ViewUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class X5JavaScriptBridge {

    public static final String LOG_TAG = "WebView [X5JavaScriptBridge]";
    /**
     * Weak so that the bridge, which the WebView itself holds as a JavaScript interface, does not
     * keep the view alive; it may hold null from the start.
     */
    public final WeakReference<WebView> webViewRef;
    public final TaskExecutor executor;
    public final MessageHandler messageHandler;
    public final ConfigProvider configProvider;

    /**
     * The identity is captured once here and passed to the handler, so it reflects the view at
     * construction; the store, executor and handler are created fresh for each bridge.
     */
    public X5JavaScriptBridge(RumAgent sdkConfig, WebView webView) {
        this.webViewRef = toWeakReference(webView);
        String webViewIdentity = ViewUtils.getIdentity(webView);
        ConfigStore configStore = new ConfigStore();
        this.executor = new EventQueue();
        this.messageHandler = new EventHandler(configStore, executor, webViewIdentity);
        this.configProvider = new ConfigScriptBuilder(sdkConfig);
    }

    public final WeakReference<WebView> toWeakReference(WebView webView) {
        // A null view is still wrapped rather than rejected, so later calls get null from
        // getWebView and skip their work.
        if (webView == null) {
            Logger2.warn(LOG_TAG,
                "<init> webView is null, this may cause issues with JavaScript bridge functionality");
        }
        return new WeakReference<>(webView);
    }

    /**
     * The handler is given the callback id before the reply script is built and queued.
     */
    public final void onGetConfig(String callbackId) {
        messageHandler.handleGetConfig(callbackId);
        getConfig(callbackId);
    }

    @JavascriptInterface
    public void postMessage(String data) {
        WebView webView = getWebView();
        if (webView == null) {
            Logger2.warn(LOG_TAG,
                "<postMessage> webView has been garbage collected, skip processing");
            return;
        }
        String identity = ViewUtils.getIdentity(webView);
        Logger2.debug(LOG_TAG, "<postMessage> start, identity: %s, data: %s", identity, data);

        try {
            // Expects an object with a string type; getConfig also needs callback_id and event
            // needs a data string. Malformed JSON, a missing key or anything the handler throws
            // lands in the catch below, so a bad message is only logged.
            JSONObject dataObject = new JSONObject(data);
            String type = dataObject.getString("type");
            switch (type) {
                case "getConfig":
                    onGetConfig(dataObject.getString("callback_id"));
                    break;
                case "event":
                    messageHandler.handleEvent(dataObject.getString("data"));
                    break;
                default:
                    Logger2.warn(LOG_TAG, "The type: %s, not support.", type);
                    break;
            }
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "<postMessage> error: %s", e.getMessage());
        }
    }

    public WebView getWebView() {
        WeakReference<WebView> ref = this.webViewRef;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public void updateConfigToWebView() {
        Logger2.debug(LOG_TAG, "UpdateConfigToWebView");
        String script = configProvider.buildUpdateConfigScript();

        executor.execute(new Runnable() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void run() {
                WebView webView = getWebView();
                if (webView == null) {
                    Logger2.warn(LOG_TAG,
                        "<updateConfigToWebView> webView has been garbage collected, skip processing");
                    return;
                }

                // No callback is passed, because the result of the update script is not used.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public final void getConfig(final String callbackId) {
        Logger2.debug(LOG_TAG, "<getConfig> start");
        final String script = configProvider.buildGetConfigScript(callbackId);
        executor.execute(new Runnable() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void run() {
                WebView x5WebView = getWebView();
                if (x5WebView == null) {
                    Logger2.warn(LOG_TAG,
                        "<getConfig> webView has been garbage collected, skip processing");
                    return;
                }
                // The callback only logs the result, and it re-reads the weak reference because
                // the view may be gone by the time it fires.
                x5WebView
                    .evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            WebView webView = getWebView();
                            Logger2.debug(LOG_TAG,
                                "<getConfig> <onReceiveValue> evaluate javascript identity: %s, result: %s",
                                webView != null ? ViewUtils.getIdentity(webView) : "null", value);
                        }
                    });
            }
        });
    }

}
