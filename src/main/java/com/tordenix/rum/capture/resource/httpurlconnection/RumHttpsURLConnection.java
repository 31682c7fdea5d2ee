/*
 * Wraps an HttpsURLConnection so that every call goes to the delegate while one network resource
 * is recorded for the RUM agent. The constructor opens the resource in ResourceTracker under a
 * random trace id and may inject trace headers into the delegate. Calls that reach the network
 * mark the fetch start once, which also snapshots the request headers, method and body, and mark
 * the fetch end once. getOutputStream and getInputStream stamp request and response start times,
 * and getResponseCode captures the status and response data. finishResource reports the timing and
 * content exactly once, triggered by disconnect, by any recorded error, or at finalization, with
 * the reported flag preventing duplicates.
 */
package com.tordenix.rum.capture.resource.httpurlconnection;

import android.net.Uri;

import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.io.RumInputStream;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.trace.TraceHeaderInjector;
import com.tordenix.rum.android.sdk.resource.ResourceTracker;
import com.tordenix.rum.android.sdk.resource.ResourceUrlHandler;
import com.tordenix.rum.android.sdk.resource.ResourceDataFilter;
import com.tordenix.rum.android.sdk.resource.UrlMatchResult;
import app.state.PresenceState;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.android.sdk.event.RumEvent;
import com.tordenix.rum.android.sdk.util.CommonUtils;
import com.tordenix.rum.android.sdk.util.ErrorFormatter;
import com.tordenix.rum.core.model.network.NetStatusBean;
import com.tordenix.rum.core.model.network.ResourceParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class RumHttpsURLConnection extends HttpsURLConnection {

    public static final String TAG = "RumHttpsURLConnection";
    /**
     * Static, so it is shared by every instance: logErrorOnce logs only the first such failure in
     * the whole process and stays silent for all later connections.
     */
    public static final AtomicBoolean loggedError = new AtomicBoolean(false);

    public final HttpsURLConnection delegate;
    /**
     * Random per connection and used as the key for every ResourceTracker call, so start, timing,
     * content and stop all refer to the same resource.
     */
    public final String traceId;
    public final RumEvent traceContext;
    public final NetStatusBean netStatus;
    public final ResourceParams resourceParams;
    /**
     * Compare-and-set guards that make markFetchStart and markFetchEnd record only the first call,
     * even if several threads or several delegated methods race.
     */
    public final AtomicBoolean fetchStarted = new AtomicBoolean(false);
    public final AtomicBoolean fetchFinished = new AtomicBoolean(false);
    /**
     * Set by the first finishResource call; every later call returns at once, so disconnect after
     * an error, or finalization after disconnect, never reports twice.
     */
    public final AtomicBoolean reported = new AtomicBoolean(false);
    /**
     * Timestamps from currentTime, where 0 means not yet set; getOutputStream, getInputStream and
     * finishResource test for 0 before writing.
     */
    public long fetchStartTime;
    public long fetchEndTime;
    public long requestStartTime;
    public long requestEndTime;
    public long responseStartTime;
    public long responseEndTime;

    public RumHttpsURLConnection(final HttpsURLConnection delegate, ResourceUrlHandler rumResourceUrlHandler) {
        // HttpsURLConnection only offers a URL constructor, so the superclass is given the
        // delegate's URL; its inherited connection state is never used, since all real work goes
        // through delegate.
        super(delegate.getURL());
        this.delegate = delegate;
        this.traceId = CommonUtils.randomUuid();

        String url = delegate.getURL().toString();
        // Opening the resource before any header work means traceContext exists when injection
        // needs it and traceId is registered even if nothing else succeeds.
        this.traceContext = ResourceTracker.getInstance().startResource(traceId, url);
        this.netStatus = new NetStatusBean();
        this.resourceParams = new ResourceParams();
        this.resourceParams.url = url;

        // The URL rule and the header check together decide injection: headers are added only when
        // the rule says take and the handler reports no custom trace headers, so UNKNOWN (no
        // handler or a failure) skips injection.
        UrlMatchResult result = getResourceRule(rumResourceUrlHandler, url);
        PresenceState traceHeaderStatus;
        try {
            traceHeaderStatus = getTraceHeaderStatus(rumResourceUrlHandler, delegate.getRequestProperties(), traceContext);
        } catch (IllegalStateException ignored) {
            traceHeaderStatus = PresenceState.UNKNOWN;
        } catch (Throwable e) {
            traceHeaderStatus = PresenceState.UNKNOWN;
            logErrorOnce("Read request headers failed for " + url, e);
        }
        if (result.shouldTake && traceHeaderStatus == PresenceState.ABSENT) {
            try {
                // The adapter writes headers straight onto the delegate by casting the carrier, so
                // injected headers bypass this wrapper but still land on the real request; any
                // failure is logged and the connection is still built.
                TraceHeaderInjector.inject(delegate, Uri.parse(url), traceContext, result.type, new TraceHeaderInjector.RequestAccessor() {
                    @Override
                    public <T> void setHeader(T object, String key, String value) {
                        ((HttpsURLConnection)object).setRequestProperty(key, value);
                    }

                    @Override
                    public <T> T getConnection() {
                        return (T) delegate;
                    }

                    @Override
                    public <T> T unwrap(T object) {
                        return object;
                    }
                });
            } catch (Throwable e) {
                logError("Trace injection failed for " + url, e);
            }
        }
    }

    /**
     * Configuration getters and setters forward directly with no timing, because they do not touch
     * the network and the wrapper keeps none of this state itself.
     */
    @Override
    public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return this.delegate.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return this.delegate.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return this.delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        // Content and header getters may make the delegate connect and read the response, so each
        // one brackets the call with markFetchStart and markFetchEnd; only the first bracket
        // actually records times.
        markFetchStart();
        try {
            return this.delegate.getContent();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        markFetchStart();
        try {
            return this.delegate.getContent(types);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public String getContentEncoding() {
        markFetchStart();
        try {
            return this.delegate.getContentEncoding();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public int getContentLength() {
        markFetchStart();
        try {
            return this.delegate.getContentLength();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public long getContentLengthLong() {
        markFetchStart();
        try {
            return this.delegate.getContentLengthLong();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public String getContentType() {
        markFetchStart();
        try {
            return this.delegate.getContentType();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public long getDate() {
        markFetchStart();
        try {
            return this.delegate.getDate();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public boolean getDefaultUseCaches() {
        return this.delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return this.delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return this.delegate.getDoOutput();
    }

    /**
     * Returned unwrapped and untimed, so reads from the error stream are not tracked the way
     * getInputStream reads are.
     */
    @Override
    public InputStream getErrorStream() {
        return this.delegate.getErrorStream();
    }

    @Override
    public long getExpiration() {
        markFetchStart();
        try {
            return this.delegate.getExpiration();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public String getHeaderField(int pos) {
        markFetchStart();
        try {
            return this.delegate.getHeaderField(pos);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public String getHeaderField(String key) {
        markFetchStart();
        try {
            return this.delegate.getHeaderField(key);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        markFetchStart();
        try {
            return this.delegate.getHeaderFieldDate(field, defaultValue);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        markFetchStart();
        try {
            return this.delegate.getHeaderFieldInt(field, defaultValue);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public String getHeaderFieldKey(int pos) {
        markFetchStart();
        try {
            return this.delegate.getHeaderFieldKey(pos);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public long getHeaderFieldLong(String name, long Default) {
        markFetchStart();
        try {
            return this.delegate.getHeaderFieldLong(name, Default);
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        markFetchStart();
        try {
            return this.delegate.getHeaderFields();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return this.delegate.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return this.delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // markFetchStart runs before the response stamp, so the request headers are snapshotted
        // while they can still be read, before the delegate connects.
        markFetchStart();
        // Only the first call stamps the start, so a second getInputStream keeps the original
        // response start time.
        if (responseStartTime == 0L) {
            responseStartTime = currentTime();
        }
        try {
            InputStream inputStream = this.delegate.getInputStream();
            // The stream is given this connection alongside the delegate's stream, so reads stay
            // tied to this resource instead of reaching the caller raw.
            return new RumInputStream(inputStream, this);
        } catch (IOException e) {
            // IOException, RuntimeException and Error are caught separately so each can be
            // recorded, which also reports the resource, and then rethrown with its original type.
            recordError(e);
            throw e;
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        } catch (Error e) {
            recordError(e);
            throw e;
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return this.delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        markFetchStart();
        try {
            return this.delegate.getLastModified();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return this.delegate.getLocalCertificates();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Opening the output stream is taken as the request start; refreshRequestMethod later uses
        // requestStartTime to know a body was sent.
        markFetchStart();
        if (requestStartTime == 0L) {
            requestStartTime = currentTime();
        }
        try {
            return this.delegate.getOutputStream();
        } catch (IOException e) {
            recordError(e);
            throw e;
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        } catch (Error e) {
            recordError(e);
            throw e;
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        return this.delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return this.delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return this.delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return this.delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return this.delegate.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        markFetchStart();
        try {
            // The status is captured only on success; on failure recordError stores the error text
            // and reports the resource at once.
            int statusCode = this.delegate.getResponseCode();
            captureResponse(statusCode);
            return statusCode;
        } catch (IOException e) {
            recordError(e);
            throw e;
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        } catch (Error e) {
            recordError(e);
            throw e;
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        markFetchStart();
        try {
            // Unlike getResponseCode, a failure here propagates without being recorded, so the
            // resource stays open until disconnect or finalization.
            return this.delegate.getResponseMessage();
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return this.delegate.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return this.delegate.getServerCertificates();
    }

    @Override
    public URL getURL() {
        return this.delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return this.delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        this.delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        this.delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        this.delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        this.delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        this.delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        this.delegate.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        this.delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        this.delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier newValue) {
        this.delegate.setHostnameVerifier(newValue);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        this.delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        this.delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        this.delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        this.delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        this.delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        this.delegate.setSSLSocketFactory(sf);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        this.delegate.setUseCaches(newValue);
    }

    @Override
    public boolean usingProxy() {
        return this.delegate.usingProxy();
    }

    @Override
    public void connect() throws IOException {
        markFetchStart();
        try {
            this.delegate.connect();
        } catch (IOException e) {
            recordError(e);
            throw e;
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        } catch (Error e) {
            recordError(e);
            throw e;
        } finally {
            markFetchEnd();
        }
    }

    @Override
    public void disconnect() {
        // finishResource runs in finally, so the resource is reported even when the delegate's
        // disconnect throws.
        try {
            this.delegate.disconnect();
        } finally {
            finishResource();
        }
    }

    // Makes sure the resource gets reported before the connection is collected.
    @Override
    public void finalize() throws Throwable {
        try {
            // Failures are swallowed so that finalization never throws and super.finalize always
            // runs.
            if (reported != null)
                finishResource();
            else
                stopTrace();
        } catch (Throwable ignored) {
        }
        super.finalize();
    }

    /**
     * Static accessor for code that holds the wrapper but needs the real connection underneath.
     */
    public static HttpsURLConnection getDelegate(RumHttpsURLConnection connection) {
        return connection.delegate;
    }

    /**
     * The cheap get is tried before compareAndSet so repeat calls skip the atomic write.
     * fetchStartTime is kept only if the request headers were readable; if the delegate was
     * already connected, the start time stays 0 even though the flag is set.
     */
    public final void markFetchStart() {
        if (!fetchStarted.get() && fetchStarted.compareAndSet(false, true)) {
            long now = currentTime();
            if (captureRequest()) {
                fetchStartTime = now;
            }
        }
    }

    /**
     * Only the first delegated call ends the fetch, so fetchEndTime marks the end of the earliest
     * bracketed call, for example the first getResponseCode, not the last read.
     */
    public final void markFetchEnd() {
        if (!fetchFinished.get() && fetchFinished.compareAndSet(false, true)) {
            fetchEndTime = currentTime();
        }
    }

    // Returns true only if the request headers could be read.
    public final boolean captureRequest() {
        // The flag turns true only after getRequestProperties returns, so an IllegalStateException
        // from a connected delegate leaves it false.
        boolean requestPropertiesAvailable = false;
        try {
            Map<String, List<String>> requestProperties = delegate.getRequestProperties();
            requestPropertiesAvailable = true;
            try {
                // Headers are stored only the first time; later calls keep the first snapshot
                // instead of overwriting it.
                if (requestPropertiesAvailable && resourceParams.requestHeaderMap == null) {
                    resourceParams.requestHeaderMap = requestProperties;
                }
            } catch (IllegalStateException ignored) {
            } catch (Throwable e) {
                logErrorOnce("Capture request headers failed", e);
            }
        } catch (IllegalStateException ignored) {
            requestPropertiesAvailable = false;
        } catch (Throwable e) {
            logErrorOnce("Capture request headers failed", e);
        }
        try {
            // The method is filled only when still empty, so the first value read sticks until
            // refreshRequestMethod may replace a GET.
            if (CommonUtils.isNullOrEmpty(resourceParams.resourceMethod)) {
                resourceParams.resourceMethod = delegate.getRequestMethod();
            }
        } catch (Throwable e) {
            logError("Capture request method failed", e);
        }
        try {
            // Runs whether or not headers were readable; with no header map the filter receives
            // null.
            captureRequestBody();
        } catch (Throwable e) {
            logError("Filter request snapshot failed", e);
        }
        // markFetchStart relies on this flag to decide whether fetchStartTime is kept.
        return requestPropertiesAvailable;
    }

    public final void captureRequestBody() {
        // With no agent or snapshot config the body is cleared and the filtered headers are left
        // as they were; otherwise a new ResourceDataFilter is built from the current config on every
        // call.
        RumAgent agent = RumAgent.Holder.get();
        if (agent == null || agent.getConfig() == null) {
            resourceParams.requestBody = null;
            return;
        }
        ResourceDataFilter<HttpsURLConnection> filter = new ResourceDataFilter<>(agent.getConfig());
        resourceParams.filteredRequestHeaders = filter.filterRequestHeaders(resourceParams.requestHeaderMap);
        resourceParams.requestBody = filter.filterRequestBody(delegate);
    }

    public final void captureResponse(int statusCode) {
        // The status is stored before the try, so it is kept even if reading headers, type, length
        // or body fails afterwards.
        resourceParams.resourceStatus = statusCode;
        try {
            // Reads go to delegate directly, not through this wrapper's getters, so they do not
            // re-enter the fetch bracketing.
            resourceParams.responseHeaderMap = delegate.getHeaderFields();
            resourceParams.responseContentType = delegate.getContentType();
            resourceParams.responseContentLength = delegate.getContentLength();
            captureResponseBody();
        } catch (Throwable e) {
            logError("Capture response metadata failed", e);
        }
    }

    public final void captureResponseBody() {
        RumAgent agent = RumAgent.Holder.get();
        if (agent == null || agent.getConfig() == null) {
            resourceParams.responseBody = null;
            return;
        }
        ResourceDataFilter<HttpsURLConnection> filter = new ResourceDataFilter<>(agent.getConfig());
        // Filters the header map captured just above; if that read failed, the catch in
        // captureResponse skips this method entirely.
        resourceParams.filteredResponseHeaders = filter.filterResponseHeaders(resourceParams.responseHeaderMap);
        resourceParams.responseBody = filter.filterResponseBody(delegate);
    }

    /**
     * Public entry that lets an IOException raised outside the delegated calls end the resource in
     * the same way as one caught inside them.
     */
    public void recordIOError(IOException error) {
        recordError(error);
    }

    /**
     * Each formatting step has its own try so that a failed stack trace still allows the message,
     * and finishResource always runs, closing the resource as a failure.
     */
    public final void recordError(Throwable error) {
        try {
            resourceParams.requestErrorStack = ErrorFormatter.buildStackTrace(error);
        } catch (Throwable e) {
            logError("Build network error stack failed", e);
        }
        try {
            // IOExceptions get the formatter's description; other throwables fall back to
            // toString.
            resourceParams.requestErrorMsg = error instanceof IOException ? ErrorFormatter.describe((IOException) error) : error.toString();
        } catch (Throwable e) {
            logError("Build network error description failed", e);
        }
        finishResource();
    }

    public void finishResource() {
        // The atomic compareAndSet makes this the single reporting point; only the caller that
        // flips false to true goes on.
        if (reported == null || !reported.compareAndSet(false, true)) {
            return;
        }
        long now = currentTime();
        responseEndTime = now;
        try {
            // A request that started but never recorded its end is closed at report time; for
            // example requestStartTime 1000 with requestEndTime 0 and now 1500 gives
            // requestEndTime 1500.
            if (requestStartTime > 0L && requestEndTime == 0L) {
                requestEndTime = now;
            }
            netStatus.fetchStartTime = fetchStartTime;
            netStatus.requestStartTime = requestStartTime;
            netStatus.responseStartTime = responseStartTime;
            // The response end is set to the report time, so for a body-less call ended by
            // disconnect it is the disconnect moment, not the end of the last read.
            netStatus.responseEndTime = now;
            netStatus.setRequestType("HttpsURLConnection");
        } catch (Throwable e) {
            logError("Build network timing failed", e);
        }
        // Runs after timing is built and before content is handed to ResourceTracker, so the
        // reported method reflects any change the delegate made.
        refreshRequestMethod();
        ResourceTracker resourceManager;
        try {
            resourceManager = ResourceTracker.Holder.INSTANCE;
        } catch (Throwable e) {
            logError("Get ResourceTracker failed", e);
            return;
        }
        // Timing and content are set before stopResource; each step is guarded separately, so one
        // failure does not keep the resource from being stopped.
        try {
            resourceManager.setNetStatus(traceId, netStatus);
        } catch (Throwable e) {
            logError("Set network timing failed", e);
        }
        try {
            resourceManager.setResourceParams(traceId, resourceParams);
        } catch (Throwable e) {
            logError("Set resource content failed", e);
        }
        try {
            resourceManager.stopResource(traceId);
        } catch (Throwable e) {
            logError("Stop resource failed", e);
        }
    }

    public final void refreshRequestMethod() {
        // Only requests that opened an output stream and were recorded as GET are re-read: the
        // standard HttpURLConnection switches GET to POST when the output stream is opened, so the
        // stored GET may be stale.
        if (requestStartTime <= 0L) {
            return;
        }
        if (!"GET".equalsIgnoreCase(resourceParams.resourceMethod)) {
            return;
        }
        try {
            String finalMethod = delegate.getRequestMethod();
            // An empty method from the delegate is ignored, so the captured value is kept rather
            // than cleared.
            if (!CommonUtils.isNullOrEmpty(finalMethod)) {
                resourceParams.resourceMethod = finalMethod;
            }
        } catch (Throwable e) {
            logError("Refresh final request method failed", e);
        }
    }

    public final void stopTrace() {
        try {
            // Stops the resource without attaching timing or content; the null check covers an
            // object whose constructor never set traceId.
            if (traceId != null) ResourceTracker.Holder.INSTANCE.stopResource(traceId);
        } catch (Throwable ignored) {
        }
    }

    public final UrlMatchResult getResourceRule(
            ResourceUrlHandler rumResourceUrlHandler,
            String url) {
        // A null handler or a null result both fall back to a default UrlMatchResult, and a
        // throwing handler is logged, so the constructor always gets a non-null rule.
        if (rumResourceUrlHandler == null) {
            return new UrlMatchResult();
        }
        try {
            UrlMatchResult shouldTakeUrlAndType = rumResourceUrlHandler.getShouldTakeUrlAndType(url);
            if (shouldTakeUrlAndType != null) {
                return shouldTakeUrlAndType;
            }
        } catch (Throwable e) {
            logError("ResourceUrlHandler.getShouldTakeUrlAndType failed for " + url, e);
        }
        return new UrlMatchResult();
    }

    public final PresenceState getTraceHeaderStatus(
            ResourceUrlHandler rumResourceUrlHandler,
            Map<String, List<String>> requestProperties,
            RumEvent appendLink) {
        // Maps the handler's answer to PRESENT or ABSENT; no handler or an exception gives
        // UNKNOWN, which the constructor treats as do not inject.
        if (rumResourceUrlHandler == null) {
            return PresenceState.UNKNOWN;
        }
        try {
            return rumResourceUrlHandler.hasCustomTraceHeaders(requestProperties, appendLink)
                    ? PresenceState.PRESENT
                    : PresenceState.ABSENT;
        } catch (Throwable e) {
            logError("ResourceUrlHandler.hasCustomTraceHeaders failed", e);
            return PresenceState.UNKNOWN;
        }
    }

    public final long currentTime() {
        try {
            // On a clock failure this returns 0, which every timing field reads as unset, so later
            // stamps may be written over it.
            return Clock.now();
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    public final void logErrorOnce(String message, Throwable error) {
        // Only the first caller across all instances flips the shared flag and logs; every later
        // error through this path is dropped.
        if (loggedError.compareAndSet(false, true)) {
            logError(message, error);
        }
    }

    public final void logError(String message, Throwable error) {
        // Logger failures are swallowed so that instrumentation never throws into the
        // application's network call; a null error is logged as unknown.
        try {
            Logger2.e(TAG, "%s: %s", message, error == null ? "unknown" : error.toString());
        } catch (Throwable ignored) {
        }
    }
}
