/*
 * Instruments X5 WebViews for RUM. It records each view's clients in the shared
 * WebViewStateRegistry, attaches one X5JavaScriptBridge per view, wraps the recorded clients in
 * initWebView, and injects the bundled SDK script from assets as page-load progress arrives.
 * Per-view registry state (interfaceAdded, injected, progress, url, bridge) keeps these steps
 * idempotent across repeated calls. setWebViewClient or setWebChromeClient must record a client
 * before initWebView, because initWebView does nothing for a view with no registry entry.
 * onProgressChanged then decides on each tick whether to inject again, and updateAllBridges pushes
 * new config to every bridged view.
 */
package com.tordenix.rum.android.sdk.webview;

import android.annotation.SuppressLint;

import com.tordenix.rum.android.sdk.bridge.ConfigScriptBuilder;
import com.tordenix.rum.android.sdk.config.Constants;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.log.Logger2;
import app.util.StringUtils;
import com.tordenix.rum.android.sdk.util.ViewUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class X5Instrumentation {

    public final static String LOG_TAG = "WebView [X5Instrumentation]";
    public final RumAgent sdkConfig;
    public final static String SDK_ASSET_FILE = "webview-sdk.js";

    public X5Instrumentation(RumAgent sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Only views that already have a bridge are updated; states without one, whose interface was
     * never added, are skipped.
     */
    public void updateAllBridges() {
        Map<String, WebViewState> states = WebViewStateRegistry.getAll();
        if (states == null || states.isEmpty()) {
            return;
        }
        for (Map.Entry<String, WebViewState> entry : states.entrySet()) {
            WebViewState state = entry.getValue();
            if (state == null) {
                continue;
            }
            X5JavaScriptBridge bridge = state.getBridge();
            if (bridge == null) {
                continue;
            }
            bridge.updateConfigToWebView();
        }
    }

    public final void injectScript(WebView webView, String selfIdentity) {
        Logger2.debug(LOG_TAG, "<injectScript> start, identity: %s", selfIdentity);
        try {
            // A missing or unreadable asset throws here and is caught below, so a failed injection
            // only logs a warning.
            String scriptContent = loadSdkScript(webView);
            String newScript = buildInjectionScript(scriptContent);
            // The init script is placed first so it runs before the wrapped SDK within a single
            // evaluation. If the asset is empty, buildInjectionScript returns an empty string and
            // only the init script is evaluated.
            newScript = ConfigScriptBuilder.buildInitScript() + newScript;

            webView.evaluateJavascript(newScript, null);
            Logger2.debug(LOG_TAG, "<injectScript> inject js success. identity: %s, url: %s",
                selfIdentity, webView.getOriginalUrl());
        } catch (Throwable e) {
            Logger2.warn(LOG_TAG, "<injectScript> inject js failed. identity: %s, error: %s",
                selfIdentity, e.getMessage());
        }
        Logger2.debug(LOG_TAG, "<injectScript> end, identity: %s", selfIdentity);
    }

    /**
     * Only records the client and attaches the bridge; the client is installed on the view,
     * wrapped, later by initWebView.
     */
    public void setWebViewClient(WebView webView, WebViewClient client) {
        if (webView == null) {
            return;
        }
        String identity = ViewUtils.getIdentity(webView);
        Logger2.debug(LOG_TAG, "<setWebViewClient> start, identity: %s", identity);

        WebViewState state = WebViewStateRegistry.getOrCreate(webView);
        state.setWebViewClient(client);
        addJavascriptInterface(webView);
        Logger2.debug(LOG_TAG, "<setWebViewClient> end, identity: %s", identity);
    }

    public final String loadSdkScript(WebView webView) throws IOException {
        try (InputStream inputStream = webView.getContext().getAssets().open(SDK_ASSET_FILE);
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            // Copies the asset in 4096-byte chunks until read returns -1; the final toString
            // decodes with the platform default charset.
            byte[] temp = new byte[4096];
            int len;
            while ((len = inputStream.read(temp)) != -1) {
                buffer.write(temp, 0, len);
            }
            return buffer.toString();
        }
    }

    /**
     * Mirrors setWebViewClient for the chrome client, and its wrapping likewise happens in
     * initWebView.
     */
    public void setWebChromeClient(WebView webView, WebChromeClient client) {
        if (webView == null) {
            return;
        }
        String webviewIdentity = ViewUtils.getIdentity(webView);
        Logger2.debug(LOG_TAG, "<setWebChromeClient> start, identity: %s", webviewIdentity);
        WebViewState state = WebViewStateRegistry.getOrCreate(webView);
        state.setWebChromeClient(client);
        addJavascriptInterface(webView);
        Logger2.debug(LOG_TAG, "<setWebChromeClient> end, identity: %s", webviewIdentity);
    }

    public void initWebView(WebView webView, String selfIdentity) {
        if (webView == null) {
            Logger2.warn(LOG_TAG,
                "<initWebView> webview is invalid");
            return;
        }
        String identity = ViewUtils.getIdentity(webView);
        if (identity == null || identity.isEmpty()) {
            Logger2.warn(LOG_TAG,
                "<initWebView> webview identity invalid: %s", identity);
            return;
        }
        Logger2.debug(LOG_TAG,
            "<initWebView> start, identity: %s, url: %s", identity,
            selfIdentity);
        // Uses get rather than getOrCreate, so a view whose clients were never recorded is left
        // untouched.
        WebViewState state = WebViewStateRegistry.get(webView);
        if (state != null) {
            addJavascriptInterface(webView);

            WebViewClient originalClient = state.getWebViewClient();
            // The instanceof checks stop a repeat call from wrapping an existing wrapper again.
            if (originalClient != null && !(originalClient instanceof ClientWrapper)) {
                webView.setWebViewClient(new ClientWrapper(originalClient));
            }

            WebChromeClient originalChromeClient = state.getWebChromeClient();
            if (originalChromeClient != null
                && !(originalChromeClient instanceof ChromeClientWrapper)) {
                webView.setWebChromeClient(new ChromeClientWrapper(this, originalChromeClient));
            }
        }
        Logger2.debug(LOG_TAG, "<initWebView> end, identity: %s", identity);
    }

    public void onProgressChanged(WebView webView, final int newProgress) {
        Logger2.debug(LOG_TAG, "<onProgressChanged> start");
        if (webView == null) {
            Logger2.warn(LOG_TAG,
                "<onProgressChanged> webview is invalid");
            return;
        }

        // Progress outside 0 to 100 is ignored and does not overwrite the stored progress.
        if (newProgress < 0 || newProgress > 100) {
            Logger2.warn(LOG_TAG,
                "<onProgressChanged> invalid progress: %d", newProgress);
            return;
        }
        String webviewIdentity = ViewUtils.getIdentity(webView);
        if (webviewIdentity == null || webviewIdentity.isEmpty()) {
            Logger2.warn(LOG_TAG,
                "<onProgressChanged> webview identity invalid: %s", webviewIdentity);
            return;
        }
        Logger2.debug(LOG_TAG, "<onProgressChanged> identity: %s, progress: %d",
            webviewIdentity, newProgress);
        String newUrl = webView.getOriginalUrl();

        // Returning here also leaves state.progress and state.url unchanged, so the next tick that
        // has a URL compares against the last recorded values.
        if (newUrl == null || newUrl.isEmpty()) {
            Logger2.info(LOG_TAG,
                "<onProgressChanged> webview original url is empty, skip inject script");
            return;
        }
        // Example: the first tick for a view has injected false, so it injects. A later tick at
        // 100 after 60 on the same URL does not inject. A reload that drops progress to 10, or a
        // change of URL, resets injected and injects again.
        WebViewState state = WebViewStateRegistry.getOrCreate(webView);
        // check need execute script
        if (shouldInject(state.injected, newProgress, state.progress, newUrl, state.url)) {
            // to default state. set again
            if (state.injected) {
                // reset
                state.injected = false;
                Logger2.debug(LOG_TAG,
                    "<onProgressChanged> reset injection state, newProgress: %d, state.progress: %d, newUrl: %s, state.url: %s",
                    newProgress, state.progress, newUrl,
                    state.url);
            }
            injectScript(webView, webviewIdentity);
            // injectScript catches its own errors, so this flag is set after any attempt, whether
            // or not the script ran.
            state.injected = true;
        }

        // Recorded on every valid tick, injected or not, so the next call compares against this
        // one.
        state.progress = newProgress;
        state.url = newUrl;
        Logger2.debug(LOG_TAG, "<onProgressChanged> end");
    }

    public final String buildInjectionScript(String script) {
        // A null or empty script yields an empty string instead of a wrapper around nothing.
        if (script == null || script.isEmpty()) {
            return "";
        }

        // The wrapper runs the SDK at once if the DOM is usable, otherwise after DOMContentLoaded
        // or by polling, and again on window load if window.RumSDK is absent or not marked
        // _initialized. Polling waits min(10 + 5 * retry, 100) ms, so 10 ms, then 15 ms, reaching
        // the 100 ms cap at retry 18. After 50 retries, about 4.1 seconds in all, it runs the SDK
        // regardless of readiness. The trailing sourceURL names the script in page debuggers.
        return "(function(){"
            + "'use strict';"
            // 检查是否准备好执行主SDK
            + "function isReadyToExecute(){"
            + "if(typeof window==='undefined'){"
            + "window.console.error('[RumSDK] window is undefined');"
            + "return false}"
            + "if(!window.document){"
            + "window.console.error('[RumSDK] document is not ready');"
            + "return false}"
            + "if(!window.document.createElement||!window.document.addEventListener){"
            + "window.console.error('[RumSDK] document.createElement or document.addEventListener not ready');"
            + "return false}"
            + "window.console.log('[RumSDK] ready to execute');"
            + "return true}"
            // 执行主SDK
            + "function executeOriginalSDK(){"
            + "try{"
            + "window.executing_date=new Date().toISOString();"
            + "window.console.log('[RumSDK] Executing original SDK at',window.executing_date);"
            + script
            + "window.console.log('[RumSDK] Original SDK executed successfully, ',window.executing_date);"
            + "return true}"
            + "catch(error){"
            + "window.console.error('[RumSDK] Failed to execute original SDK:',error);"
            + "return false}}"
            // 延迟执行函数
            + "function tryExecuteWithDelay(maxRetries,currentRetry){"
            + "maxRetries=maxRetries||50;"
            + "currentRetry=currentRetry||0;"
            + "if(isReadyToExecute()){"
            + "executeOriginalSDK();"
            + "return}"
            + "if(currentRetry>=maxRetries){"
            + "window.console.error('[RumSDK] Max retries reached, forcing execution');"
            + "executeOriginalSDK();"
            + "return}"
            + "var delay=Math.min(10+currentRetry*5,100);"
            + "setTimeout(function(){tryExecuteWithDelay(maxRetries,currentRetry+1)},delay)}"
            // 初始化执行逻辑
            + "function initializeExecution(){"
            + "if(isReadyToExecute()){"
            + "executeOriginalSDK();"
            + "return}"
            + "if(document.readyState==='loading'){"
            + "document.addEventListener('DOMContentLoaded',function(){"
            + "if(isReadyToExecute()){"
            + "executeOriginalSDK()}"
            + "else{"
            + "tryExecuteWithDelay()}})}"
            + "else{"
            + "tryExecuteWithDelay()}"
            // 兜底机制
            + "window.addEventListener('load',function(){"
            + "if(!window.RumSDK||!window.RumSDK._initialized){"
            + "window.console.error('[RumSDK] Fallback execution on window load');"
            + "executeOriginalSDK()}})}"
            + "initializeExecution()})();\n"
            + "//# sourceURL=alr_rum_sdk.js";
    }

    public final boolean shouldInject(boolean stateInject, int newProgress, int prevProgress,
        String newUrl,
        String prevUrl) {

        // A view not yet injected is always injected, whatever its progress or URL.
        if (!stateInject) {
            return true;
        }
        // inject again when progress went back or the url changed
        return newProgress >= prevProgress && StringUtils.equalsNullSafe(newUrl, prevUrl) ? false : true;
    }

    @SuppressLint({"ObsoleteSdkInt", "SetJavaScriptEnabled"})
    public final void addJavascriptInterface(WebView webView) {
        // Because of getOrCreate, calling this for an unseen view also registers it.
        WebViewState webViewState = WebViewStateRegistry.getOrCreate(webView);
        String identity = ViewUtils.getIdentity(webView);
        Logger2.debug(LOG_TAG, "<addJavascriptInterface> start, identity: %s", identity);
        // The interfaceAdded flag makes this idempotent, so a view gets at most one bridge however
        // often the set and init methods call in.
        if (webViewState.interfaceAdded) {
            Logger2.debug(LOG_TAG,
                "<addJavascriptInterface> webview has been added javascript interface. identity: %s",
                identity);
            return;
        }

        if (!webView.getSettings().getJavaScriptEnabled()) {
            // JavaScript is switched on because both the bridge and the injected SDK depend on it;
            // this changes the host app's setting for the view.
            webView.getSettings().setJavaScriptEnabled(true);
            Logger2.debug(LOG_TAG,
                "<addJavascriptInterface> enable javascript. identity: %s", identity);
        }
        try {
            X5JavaScriptBridge bridge = new X5JavaScriptBridge(this.sdkConfig, webView);
            // The bridge is stored before it is added. If the add throws, the bridge stays stored
            // while interfaceAdded stays false, so a later call builds and stores a fresh one.
            webViewState.setBridge(bridge);
            webView.addJavascriptInterface(bridge, Constants.JS_INTERFACE_NAME);
            webViewState.interfaceAdded = true;
        } catch (Throwable e) {
            Logger2.debug(LOG_TAG,
                "<addJavascriptInterface> add javascript interface failed. identity: %s, error: %s",
                identity, e.getMessage());
        }
        Logger2.debug(LOG_TAG, "<addJavascriptInterface> end, identity: %s", identity);
    }
}
