/*
 * Times the phases of a network call and reports them to ResourceTracker, while passing every
 * callback on to a wrapped listener. ResourceEventListenerFactory.create decides per call whether
 * to track it: when the capture service is off, or the URL handler excludes the URL, it returns
 * the wrapped listener alone. Otherwise it maps the call to a fresh UUID in a static map and
 * returns a ResourceEventListener holding that id. Each callback calls the base method, forwards
 * to the delegate through runSafely, then stamps a Clock time into a field. callEnd or callFailed
 * packs every stamp into a NetStatusBean via reportMetrics, and callEnd, callFailed and canceled
 * drop the call's entry from the shared map.
 */
package com.tordenix.rum.android.sdk.okhttp;

import com.tordenix.rum.core.model.network.NetStatusBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.resource.ResourceTracker;
import com.tordenix.rum.android.sdk.resource.ResourceUrlHandler;
import com.tordenix.rum.android.sdk.time.Clock;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceEventListener extends EventListener {
    public static String TAG = "ResourceEventListener";

    /**
     * Listener that every callback is forwarded to, so code watching the same call keeps getting
     * its events while this class records timings.
     */
    public final EventListener delegate;
    public final boolean recordPort;
    /**
     * Key under which reportMetrics attaches the metrics and finishes the resource; create stores
     * the same string for the call in callResourceIds.
     */
    public final String resourceId;

    public String requestHost = null;
    /**
     * Every timestamp starts at -1 and stays there if its callback never fires, so reportMetrics
     * passes -1 for phases that did not happen, for example dnsStartTime when dnsStart is never
     * called.
     */
    public long fetchStartTime = -1L, requestStartTime = -1L, responseStartTime = -1L, responseEndTime = -1L;
    public long dnsEndTime = -1L, dnsStartTime = -1L, sslEndTime = -1L, sslStartTime = -1L;
    public long tcpStartTime = -1L, tcpEndTime = -1L, connectionAcquiredTime = -1L;
    /**
     * Counts callStart calls after the first one on this same listener instance; see callStart.
     */
    public int redirectCount = 0;
    public long firstCallStartTime = -1L, requestHeadersEndTime = -1L, requestBodyStartTime = -1L;
    public long requestBodyEndTime = -1L, responseHeadersEndTime = -1L, responseBodyStartTime = -1L;
    public long callEndTime = -1L, connectionReleasedTime = -1L;
    /**
     * Stays null unless recordPort is true and connectStart has run, in which case reportMetrics
     * passes null.
     */
    public Integer requestPort;

    public ResourceEventListener(String resourceId, Boolean recordPort, EventListener delegate) {
        Logger2.d(TAG, "Factory create:" + resourceId);
        this.recordPort = recordPort;
        this.resourceId = resourceId;
        this.delegate = delegate;
    }

    public static String getTag() {
        return TAG;
    }

    public static class ResourceEventListenerFactory implements EventListener.Factory {

        /**
         * Static and concurrent, so it is shared by every factory and thread. Entries are added in
         * create and removed on callEnd, callFailed, canceled, or when create declines to track a
         * call.
         */
        public static final ConcurrentHashMap<Call, String> callResourceIds = new ConcurrentHashMap<>();
        // Constructor fields
        public final boolean recordPort;
        public final ResourceUrlHandler urlHandler;
        public final EventListener.Factory delegateFactory;

        public ResourceEventListenerFactory(boolean recordPort, ResourceUrlHandler urlHandler, EventListener.Factory factory) {
            this.recordPort = recordPort;
            this.urlHandler = urlHandler;
            this.delegateFactory = factory;
        }

        @Override
        public EventListener create(Call call) {
            // The delegate is built before any tracking checks, so the wrapped listener still
            // receives events for calls that are not tracked. With no delegate factory, EventListener.NONE
            // is used in its place.
            EventListener delegate =
                    delegateFactory != null
                            ? delegateFactory.create(call)
                            : EventListener.NONE;

            BaseCapture agent = OkHttp3CaptureService.getInstance();
            // Tracking is off, so any id left over for this call is removed and the plain delegate
            // is returned without a wrapper.
            if (agent == null || !agent.isEnabled(null)) {
                callResourceIds.remove(call);
                return delegate;
            }

            String url = call.request().url().toString();
            // Excluded URLs are handled like disabled capture: the stale id is cleared and no
            // timings are recorded.
            if (isUnTaken(urlHandler, url)) {
                callResourceIds.remove(call);
                return delegate;
            }

            // A new random id per tracked call; it is stored in the map first, so it can be found
            // by call before any callback fires.
            String resourceId = UUID.randomUUID().toString();
            callResourceIds.put(call, resourceId);
            Logger2.i(TAG, "Factory.create called for URL: " + url  + ", generated resourceId: " + resourceId);
            Logger2.i(TAG, "Creating new ResourceEventListener for " + url);
            return new ResourceEventListener(resourceId, recordPort, delegate);
        }

        public static String getResourceId(Call call) {
            return call == null ? null : callResourceIds.get(call);
        }

        public static void removeResourceId(Call call) {
            if (call != null) {
                callResourceIds.remove(call);
            }
        }

        public static boolean isUnTaken(ResourceUrlHandler urlHandler, String url) {
            // A missing handler excludes nothing, so every URL is tracked.
            if (urlHandler == null) return false;
            try {
                return urlHandler.isUnTakeUrl(url);
            } catch (Throwable t) {
                Logger2.e(TAG, "ResourceUrlHandler.isUnTakeUrl failed for %s: %s", url, t.getMessage());
                return false;
            }
        }

        /**
         * Overrides nothing, so every callback keeps the behavior inherited from EventListener.
         */
        public static class NoOpEventListener extends EventListener {
        }
    }

    // ---- 以下回调均通过 runSafely 调用用户 delegate，吞掉其异常 ----

    @Override
    public void callEnd(Call call) {
        // Order in every callback: base method, then the delegate, then the timestamp. The time is
        // therefore read after the delegate returns, and it includes however long the delegate
        // took.
        super.callEnd(call);
        runSafely(() -> delegateCallEnd(call), "callEnd");
        callEndTime = Clock.now();
        try {
            // A failure while building or handing off the metrics is only logged, so it cannot
            // break the call's completion.
            reportMetrics();
        } catch (Throwable t) {
            logEventError("callEnd", t);
        } finally {
            // In finally so the map entry is dropped even when reporting throws.
            ResourceEventListenerFactory.removeResourceId(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        runSafely(() -> delegateCallFailed(call, ioe), "callFailed");
        // A failed call is reported the same way as a finished one. Timings for phases reached
        // before the failure keep their stamps, and later ones stay at -1.
        callEndTime = Clock.now();
        try {
            reportMetrics();
        } catch (Throwable t) {
            logEventError("callFailed", t);
        } finally {
            ResourceEventListenerFactory.removeResourceId(call);
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        runSafely(() -> delegateCallStart(call), "callStart");

        requestHost = call.request().url().host();

        // The first callStart sets firstCallStartTime, and any later one counts as a redirect.
        // Example: three callStart calls leave firstCallStartTime from the first, redirectCount at
        // 2, and fetchStartTime from the third, because fetchStartTime is overwritten each time.
        if (firstCallStartTime <= 0) {
            firstCallStartTime = Clock.now();
        } else {
            redirectCount++;
        }
        fetchStartTime = Clock.now();
    }

    @Override
    public void canceled(Call call) {
        super.canceled(call);
        try {
            // Cancel records no timestamp and reports nothing; it only forwards and releases the
            // map entry, which the finally block drops even if forwarding throws.
            runSafely(() -> delegateCanceled(call), "canceled");
        } finally {
            ResourceEventListenerFactory.removeResourceId(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        runSafely(() -> delegateConnectEnd(call, inetSocketAddress, proxy, protocol), "connectEnd");
        tcpEndTime = Clock.now();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Forwarded only; tcpStartTime stays set from connectStart and tcpEndTime is not stamped
        // on this path.
        runSafely(() -> delegateConnectFailed(call, inetSocketAddress, proxy, protocol, ioe), "connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        runSafely(() -> delegateConnectStart(call, inetSocketAddress, proxy), "connectStart");
        tcpStartTime = Clock.now();
        // The port is read only when recordPort is set, and it is overwritten by each
        // connectStart.
        if (recordPort) {
            requestPort = call.request().url().port();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        runSafely(() -> delegateConnectionAcquired(call, connection), "connectionAcquired");
        connectionAcquiredTime = Clock.now();
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        runSafely(() -> delegateConnectionReleased(call, connection), "connectionReleased");
        connectionReleasedTime = Clock.now();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        runSafely(() -> delegateDnsEnd(call, domainName, inetAddressList), "dnsEnd");
        dnsEndTime = Clock.now();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        runSafely(() -> delegateDnsStart(call, domainName), "dnsStart");
        dnsStartTime = Clock.now();
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        super.proxySelectEnd(call, url, proxies);
        // Proxy selection is forwarded but not timed.
        runSafely(() -> delegateProxySelectEnd(call, url, proxies), "proxySelectEnd");
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        super.proxySelectStart(call, url);
        runSafely(() -> delegateProxySelectStart(call, url), "proxySelectStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        runSafely(() -> delegateRequestBodyEnd(call, byteCount), "requestBodyEnd");
        requestBodyEndTime = Clock.now();
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        runSafely(() -> delegateRequestBodyStart(call), "requestBodyStart");
        requestBodyStartTime = Clock.now();
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        super.requestFailed(call, ioe);
        // Forwarded only; the failure shows up in the metrics as the request stamps that were
        // never set.
        runSafely(() -> delegateRequestFailed(call, ioe), "requestFailed");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        runSafely(() -> delegateRequestHeadersEnd(call, request), "requestHeadersEnd");
        requestHeadersEndTime = Clock.now();
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        runSafely(() -> delegateRequestHeadersStart(call), "requestHeadersStart");
        // The request start is taken from the start of the headers, so requestStartTime is earlier
        // than requestHeadersEndTime and any body stamps.
        requestStartTime = Clock.now();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        runSafely(() -> delegateResponseBodyEnd(call, byteCount), "responseBodyEnd");
        // Stored as responseEndTime, the end of the response in the metrics; responseBodyStartTime
        // and responseStartTime mark the earlier steps.
        responseEndTime = Clock.now();
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        runSafely(() -> delegateResponseBodyStart(call), "responseBodyStart");
        responseBodyStartTime = Clock.now();
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        super.responseFailed(call, ioe);
        // Forwarded only, with no timestamp, like the other failure callbacks except callFailed.
        runSafely(() -> delegateResponseFailed(call, ioe), "responseFailed");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        runSafely(() -> delegateResponseHeadersEnd(call, response), "responseHeadersEnd");
        responseHeadersEndTime = Clock.now();
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        runSafely(() -> delegateResponseHeadersStart(call), "responseHeadersStart");
        // The start of the response headers becomes responseStartTime in the metrics.
        responseStartTime = Clock.now();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        runSafely(() -> delegateSecureConnectEnd(call, handshake), "secureConnectEnd");
        sslEndTime = Clock.now();
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        runSafely(() -> delegateSecureConnectStart(call), "secureConnectStart");
        // Stays -1 when secureConnectStart never fires, so sslStartTime and sslEndTime stay unset
        // together.
        sslStartTime = Clock.now();
    }

    // ---- 用户 delegate 调用（安全包裹） ----

    private void delegateDnsStart(Call call, String domainName) {
        // Each delegateX helper makes a single call on the delegate, so that runSafely can wrap it
        // in a Runnable lambda.
        delegate.dnsStart(call, domainName);
    }
    private void delegateDnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        delegate.dnsEnd(call, domainName, inetAddressList);
    }
    private void delegateConnectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        delegate.connectStart(call, inetSocketAddress, proxy);
    }
    private void delegateSecureConnectStart(Call call) {
        delegate.secureConnectStart(call);
    }
    private void delegateSecureConnectEnd(Call call, Handshake handshake) {
        delegate.secureConnectEnd(call, handshake);
    }
    private void delegateConnectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
    }
    private void delegateConnectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }
    private void delegateConnectionAcquired(Call call, Connection connection) {
        delegate.connectionAcquired(call, connection);
    }
    private void delegateConnectionReleased(Call call, Connection connection) {
        delegate.connectionReleased(call, connection);
    }
    private void delegateCallStart(Call call) {
        delegate.callStart(call);
    }
    private void delegateProxySelectStart(Call call, HttpUrl url) {
        delegate.proxySelectStart(call, url);
    }
    private void delegateProxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        delegate.proxySelectEnd(call, url, proxies);
    }
    private void delegateRequestHeadersStart(Call call) {
        delegate.requestHeadersStart(call);
    }
    private void delegateRequestHeadersEnd(Call call, Request request) {
        delegate.requestHeadersEnd(call, request);
    }
    private void delegateRequestBodyStart(Call call) {
        delegate.requestBodyStart(call);
    }
    private void delegateRequestBodyEnd(Call call, long byteCount) {
        delegate.requestBodyEnd(call, byteCount);
    }
    private void delegateRequestFailed(Call call, IOException ioe) {
        delegate.requestFailed(call, ioe);
    }
    private void delegateResponseHeadersStart(Call call) {
        delegate.responseHeadersStart(call);
    }
    private void delegateResponseHeadersEnd(Call call, Response response) {
        delegate.responseHeadersEnd(call, response);
    }
    private void delegateResponseBodyStart(Call call) {
        delegate.responseBodyStart(call);
    }
    private void delegateResponseBodyEnd(Call call, long byteCount) {
        delegate.responseBodyEnd(call, byteCount);
    }
    private void delegateResponseFailed(Call call, IOException ioe) {
        delegate.responseFailed(call, ioe);
    }
    private void delegateCanceled(Call call) {
        delegate.canceled(call);
    }
    private void delegateCallFailed(Call call, IOException ioe) {
        delegate.callFailed(call, ioe);
    }
    private void delegateCallEnd(Call call) {
        delegate.callEnd(call);
    }

    /** 没有用户 delegate 时直接返回；用户 delegate 异常吞掉，只打日志，不传播 */
    public final void runSafely(Runnable action, String methodName) {
        if (delegate == null) return;
        try {
            // Catching Throwable, not only Exception, also keeps errors thrown by the delegate
            // from reaching the caller of the callback.
            action.run();
        } catch (Throwable t) {
            Logger2.w(TAG, "User EventListener threw exception in %s: %s", methodName, t.toString());
        }
    }

    /** 类自身埋点失败只打日志，不传播 */
    public final void logEventError(String methodName, Throwable t) {
        try {
            // The log call is itself guarded, so a failing logger cannot throw out of the catch
            // blocks in callEnd or callFailed.
            Logger2.e(TAG, "SDK EventListener failed in %s: %s", methodName, t.toString());
        } catch (Throwable ignore) {
        }
    }

    /** 汇总各阶段时间，交给资源追踪器上报 */
    public final void reportMetrics() {
        // A new bean is built on every call, so each report is a snapshot of the fields at that
        // moment; later callbacks do not change a bean already handed off.
        NetStatusBean metricsData = new NetStatusBean();

        metricsData.requestHost = requestHost;
        metricsData.fetchStartTime = fetchStartTime;
        metricsData.responseStartTime = responseStartTime;
        metricsData.responseEndTime = responseEndTime;

        metricsData.dnsEndTime = dnsEndTime;
        metricsData.dnsStartTime = dnsStartTime;

        metricsData.sslEndTime = sslEndTime;
        metricsData.sslStartTime = sslStartTime;

        metricsData.tcpStartTime = tcpStartTime;
        metricsData.tcpEndTime = tcpEndTime;
        metricsData.connectionAcquiredTime = connectionAcquiredTime;

        metricsData.requestStartTime = requestStartTime;

        metricsData.requestPort = requestPort;

        metricsData.redirectCount = redirectCount;
        metricsData.firstCallStartTime = firstCallStartTime;
        metricsData.requestHeadersEndTime = requestHeadersEndTime;
        metricsData.requestBodyStartTime = requestBodyStartTime;
        metricsData.requestBodyEndTime = requestBodyEndTime;
        metricsData.responseHeadersEndTime = responseHeadersEndTime;
        metricsData.responseBodyStartTime = responseBodyStartTime;
        metricsData.callEndTime = callEndTime;
        metricsData.connectionReleasedTime = connectionReleasedTime;
        // Marks the bean as coming from this OkHttp3 listener.
        metricsData.setRequestType("OkHttp3");
        // The metrics are attached under resourceId first, and only then is the same resource
        // finished.
        ResourceTracker.ResourceCleaner.INSTANCE.attachNetStatus(resourceId, metricsData);
        ResourceTracker.ResourceCleaner.INSTANCE.finishResource(resourceId);
    }

}
