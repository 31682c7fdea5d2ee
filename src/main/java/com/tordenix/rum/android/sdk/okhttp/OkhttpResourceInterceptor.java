/*
 * Records one resource event for each call that passes through it. It checks that the okhttp3
 * capture is installed and enabled, skips URLs that the url handler rejects, and looks up the
 * resource id stored under the chain's call. It then opens the event in ResourceTracker, optionally
 * injects trace headers, proceeds down the chain, and finishes the event with parameters built
 * from the request and the response or error. Every path after the capture check removes the
 * stored id. Failures in SDK code are logged and swallowed so the request still goes out, and only
 * the chain's own IOException is rethrown. The helper methods wrap ResourceUrlHandler calls so
 * that a null handler or a thrown exception yields a default.
 */
package com.tordenix.rum.android.sdk.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.tordenix.rum.android.sdk.trace.TraceHeaderInjector;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.event.RumEvent;
import com.tordenix.rum.android.sdk.util.ErrorFormatter;
import com.tordenix.rum.android.sdk.resource.ResourceDataFilter;
import com.tordenix.rum.android.sdk.resource.ResourceTracker;
import com.tordenix.rum.android.sdk.resource.ResourceUrlHandler;
import com.tordenix.rum.android.sdk.resource.UrlMatchResult;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.core.model.network.ResourceParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 资源拦截器。
 * <p>
 * 它会读取并按需修改请求（注入追踪头）、读取响应，并负责查询 `isUnTakeUrl`、`getShouldTakeUrlAndType` 等能力，决定是否采集与注入追踪头。
 */
public class OkhttpResourceInterceptor implements Interceptor {

    public static final String TAG = "OkhttpResourceInterceptor";
    public static final int MAX_BODY_BYTES = 32 * 1024 * 1024;

    /**
     * Optional. When null, errors are formatted into the params directly; when set, errors go to
     * its onError and its properties are merged into every recorded event.
     */
    public final InterceptCallback captureService;
    public final ResourceUrlHandler urlHandler;

    public abstract static class InterceptCallback {
        /**
         * One map per callback, shared by every call through the interceptor, so concurrent
         * requests read and write the same entries; buildResourceParams copies them into each
         * event.
         */
        public final ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();

        public static ConcurrentHashMap propertiesOf(InterceptCallback callback) {
            return callback.properties;
        }

        public abstract void onRequest(Request request, ConcurrentHashMap<String, Object> properties);

        public abstract void onResponse(Response response, ConcurrentHashMap<String, Object> properties) throws IOException;

        public abstract void onError(Exception error, ConcurrentHashMap<String, Object> properties);
    }

    public final void logError(String message, Throwable error) {
        try {
            if (error == null) {
                Logger2.error(TAG, message);
            } else {
                Logger2.error(TAG, "%s: %s", message, error.toString());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Never returns null: a missing handler, a null result or a thrown exception all give a new
     * UrlMatchResult, so the caller can read shouldTake without a check.
     */
    public final UrlMatchResult resolveTakeResult(String url) {
        if (urlHandler == null) {
            return new UrlMatchResult();
        }
        try {
            UrlMatchResult result = urlHandler.getShouldTakeUrlAndType(url);
            return result != null ? result : new UrlMatchResult();
        } catch (Throwable t) {
            Logger2.error(TAG, "ResourceUrlHandler.getShouldTakeUrlAndType failed for %s: %s", url, t.getMessage());
            return new UrlMatchResult();
        }
    }

    /**
     * Fails open: when the handler is absent or throws, the URL counts as not ignored and the call
     * is still tracked.
     */
    public final boolean isIgnoredUrl(String url) {
        if (urlHandler == null) {
            return false;
        }
        try {
            return urlHandler.isUnTakeUrl(url);
        } catch (Throwable t) {
            Logger2.error(TAG, "ResourceUrlHandler.isUnTakeUrl failed for %s: %s", url, t.getMessage());
            return false;
        }
    }

    /**
     * A cleanup failure is only logged, because this runs on intercept's error path and must not
     * replace the request outcome.
     */
    public final void cleanupResource(String resourceId) {
        try {
            ResourceTracker.ResourceCleaner.INSTANCE.cleanup(resourceId);
        } catch (Throwable cleanupError) {
            logError("SDK resource cleanup failed", cleanupError);
        }
    }

    public OkhttpResourceInterceptor(InterceptCallback captureService, ResourceUrlHandler urlHandler) {
        this.captureService = captureService;
        this.urlHandler = urlHandler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The chain's request is the outgoing one, and its call is the key passed to
        // getResourceId and removeResourceId throughout.
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        boolean takeResource = false;
        String id;

        BaseCapture captureService = OkHttp3CaptureService.getInstance();

        // Even with capture uninstalled or disabled, the id stored under the call is removed
        // before the request proceeds unmodified.
        if (captureService == null || !captureService.isEnabled(null)) {
            ResourceEventListener.ResourceEventListenerFactory.removeResourceId(realChain.call());
            return realChain.proceed(request);
        }
        String urlString = request.url().toString();
        if (this.isIgnoredUrl(urlString)) {
            ResourceEventListener.ResourceEventListenerFactory.removeResourceId(realChain.call());
            Logger2.info(TAG, "%s, ignore by ResourceUrlHandler", urlString);
            return realChain.proceed(request);
        }
        id = ResourceEventListener.ResourceEventListenerFactory.getResourceId(realChain.call());
        // Without an id there is no event to attach, so the request passes through untracked and
        // without injected headers.
        if (id == null) {
            return realChain.proceed(request);
        }
        try {
            Logger2.debug(TAG, "intercept id: %s", id);
            RumEvent rumEvent = ResourceTracker.getInstance().takeResource(id, urlString);
            // Set only after takeResource returns, so the catch block cleans up a resource only if
            // one was actually started.
            takeResource = true;

            UrlMatchResult matchResult = this.resolveTakeResult(urlString);
            // If the headers already carry custom trace data, injection is skipped even for URLs
            // that should be taken.
            boolean hasCustom = this.hasCustomTraceHeaders(request.headers().toMultimap(), rumEvent);

            if (matchResult.shouldTake && !hasCustom) {
                // Copied into an effectively final local because the anonymous RequestAccessor
                // captures it, while request itself may be reassigned below.
                Request finalRequest = request;
                Request newRequest = TraceHeaderInjector.inject(
                        request,
                        Uri.parse(urlString),
                        rumEvent,
                        matchResult.type,
                        new TraceHeaderInjector.RequestAccessor() {
                            @Override
                            public <T> T getRequest() {
                                return (T) finalRequest.newBuilder();
                            }

                            @Override
                            public <T> T getBody(T mutableRequest) {
                                return (T) ((Request.Builder) mutableRequest).build();
                            }

                            @Override
                            public <T> void setHeader(T mutableRequest, String name, String value) {
                                ((Request.Builder) mutableRequest).header(name, value);
                            }
                        });
                // A null result from the injector keeps the original request.
                if (newRequest != null) {
                    request = newRequest;
                }
            }

        } catch (Throwable t) {
            // Any failure before proceeding is contained: the id is removed, a started resource is
            // cleaned up, and the request is sent as it stands without tracking.
            ResourceEventListener.ResourceEventListenerFactory.removeResourceId(realChain.call());
            if (takeResource) {
                cleanupResource(id);
            }
            logError("SDK request processing failed", t);
            return realChain.proceed(request);
        }

        Response response = null;
        IOException pending = null;
        // The IOException is held so the resource can still be finished with the error. The
        // finally removes the id even when proceed throws something else, which then propagates
        // without finishing the resource.
        try {
            response = realChain.proceed(request);
        } catch (IOException e) {
            pending = e;
        } finally {
            ResourceEventListener.ResourceEventListenerFactory.removeResourceId(realChain.call());
        }

        try {
            // Finishing runs on both success and failure, and its own errors are only logged, so
            // they never mask the response or the pending exception.
            ResourceParams params = this.buildResourceParams(request, response, pending);
            ResourceTracker.getInstance().finishResource(id, params);
        } catch (Throwable t) {
            logError("SDK response processing failed", t);
        }

        // Rethrows the chain's exception after it has been recorded, so the caller sees the same
        // failure it would see without this interceptor.
        if (pending != null) {
            throw pending;
        }
        return response;
    }

    /**
     * intercept passes either a response or an exception; response fields are read only when
     * exception is null.
     */
    public final ResourceParams buildResourceParams(Request request, Response response, IOException exception) throws IOException {

        String urlString = request.url().toString();
        ResourceParams params = new ResourceParams();
        params.url = urlString;
        params.resourceMethod = request.method();
        params.requestHeaderMap = request.headers().toMultimap();
        ResourceDataFilter dataFilter;
        RumAgent rumAgent = RumAgent.getInstance();
        // A new ResourceDataFilter is built for each call from the agent's current filter config.
        // Without an agent or config, the filtered headers stay unset and both bodies are null.
        if (rumAgent != null && rumAgent.getConfig() != null) {
            dataFilter = new ResourceDataFilter<>(rumAgent.getConfig());
        } else {
            dataFilter = null;
        }
        if (dataFilter != null) {
            params.filteredRequestHeaders = dataFilter.filterRequestHeaders(params.requestHeaderMap);
        }
        if (dataFilter != null) {
            params.requestBody = dataFilter.filterRequestBody(request);
        } else {
            params.requestBody = null;
        }

        if (exception == null) {
            params.responseHeaderMap = response.headers().toMultimap();
            params.responseContentType = response.header("Content-Type");
            params.responseConnection = response.header("Connection");
            // A missing or malformed Content-Length is recorded as 0, the same value as an empty
            // body.
            params.responseContentLength = this.parseContentLength(response.header("Content-Length"));
            params.resourceStatus = response.code();

            if (dataFilter != null) {
                params.filteredResponseHeaders = dataFilter.filterResponseHeaders(params.responseHeaderMap);
            }
            if (dataFilter != null) {
                params.responseBody = dataFilter.filterResponseBody(response);
            } else {
                params.responseBody = null;
            }

        } else {
            // With a callback, the error goes only to onError and the error stack and message
            // fields stay empty; without one, both are formatted here.
            if (captureService != null) {
                captureService.onError(exception, InterceptCallback.propertiesOf(captureService));
            } else {
                params.requestErrorStack = ErrorFormatter.buildStackTrace(exception);
                params.requestErrorMsg = ErrorFormatter.describe(exception);
            }
        }

        // The callback's shared properties are merged in, so keys written during earlier calls on
        // this interceptor also appear on this event.
        if (captureService != null) {
            if (params.property == null) {
                params.property = new HashMap<>();
            }
            if (InterceptCallback.propertiesOf(captureService) != null) {
                params.property.putAll(InterceptCallback.propertiesOf(captureService));
            }
        }

        return params;
    }

    /**
     * Example: "1024" gives 1024; null or "" gives 0, and "abc" gives 0 after logging an error.
     */
    public final long parseContentLength(String contentLengthStr) {
        if (TextUtils.isEmpty(contentLengthStr)) {
            return 0L;
        }
        try {
            return Long.parseLong(contentLengthStr);
        } catch (NumberFormatException e) {
            Logger2.error(TAG, "Invalid Content-Length header: %s", contentLengthStr);
            return 0L;
        }
    }

    /**
     * Like the other handler wrappers, a missing handler or a thrown exception reports false,
     * which lets trace header injection go ahead.
     */
    public final boolean hasCustomTraceHeaders(Map<String, List<String>> headerMap, RumEvent rumEvent) {
        if (urlHandler == null) {
            return false;
        }
        try {
            return urlHandler.hasCustomTraceHeaders(headerMap, rumEvent);
        } catch (Throwable t) {
            Logger2.error(TAG, "ResourceUrlHandler.hasCustomTraceHeaders failed: %s", t.getMessage());
            return false;
        }
    }

}
