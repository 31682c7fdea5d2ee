/*
 * Wraps an existing HttpURLConnection so that each request is tracked as a RUM resource. The
 * constructor starts a resource span under a random trace id and may inject trace headers. Every
 * overridden method forwards to the delegate, and the header, content and stream calls stamp
 * connect, request and response times around that forwarding. Header, method, body, status and
 * error data are copied into a ResourceParams as they appear. The resource is handed to the
 * ResourceTracker at most once, guarded by a compare-and-set on finished, from disconnect, a
 * recorded error or finalization; callers must use this wrapper rather than the delegate for
 * anything to be recorded.
 */
package com.tordenix.rum.capture.resource.httpurlconnection;

import android.net.Uri;

import app.state.PresenceState;
import com.tordenix.rum.android.sdk.trace.TraceHeaderInjector;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.event.RumEvent;
import com.tordenix.rum.android.sdk.util.CommonUtils;
import com.tordenix.rum.android.sdk.util.ErrorFormatter;
import com.tordenix.rum.android.sdk.resource.ResourceDataFilter;
import com.tordenix.rum.android.sdk.resource.ResourceTracker;
import com.tordenix.rum.android.sdk.resource.ResourceUrlHandler;
import com.tordenix.rum.android.sdk.resource.UrlMatchResult;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.android.sdk.io.RumInputStream;
import com.tordenix.rum.core.model.network.NetStatusBean;
import com.tordenix.rum.core.model.network.ResourceParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RumHttpURLConnection extends HttpURLConnection {
    public static final String TAG = "RumHttpURLConnection";
    /**
     * Static, so one flag serves every instance in the process: after the first logErrorOnce call
     * from any connection, later calls stay silent.
     */
    public static final AtomicBoolean errorLogged = new AtomicBoolean(false);
    public final HttpURLConnection delegate;
    public final NetStatusBean netStatus;
    public final ResourceParams resourceParams;
    public final String traceId;
    public final RumEvent traceSpan;
    /**
     * These three flags make recordConnectStart, recordConnectEnd and reportResource act only on
     * their first call, even when threads race, because each uses compareAndSet(false, true).
     */
    public final AtomicBoolean connectStarted = new AtomicBoolean(false);
    public final AtomicBoolean connectEnded = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Timestamps come from currentTime(); 0 means not yet recorded or the clock threw, and several
     * checks below rely on that meaning.
     */
    public long connectStartTime;
    public long connectEndTime;
    public long requestStartTime;
    public long requestEndTime;
    public long responseStartTime;
    public long finishTime;

    public RumHttpURLConnection(HttpURLConnection delegate, ResourceUrlHandler resourceUrlHandler) {
        super(delegate.getURL());
        this.delegate = delegate;
        // The random id keys every ResourceTracker call, so setNetStatus, setResourceParams and
        // stopResource all reach the span started on the next line.
        this.traceId = CommonUtils.randomUuid();
        String urlString = delegate.getURL().toString();
        this.traceSpan = ResourceTracker.getInstance().startResource(traceId, urlString);
        this.netStatus = new NetStatusBean();
        this.resourceParams = new ResourceParams();
        this.resourceParams.url = urlString;
        // resolveUrlType never returns null; with no handler or a failing handler it yields a
        // default UrlMatchResult.
        UrlMatchResult urlMatchResult = resolveUrlType(resourceUrlHandler, urlString);
        // Starts as UNKNOWN and stays so if the headers can't be read, for example when the
        // delegate is already connected and getRequestProperties throws IllegalStateException;
        // that case is ignored silently.
        PresenceState customTraceHeaderState = PresenceState.UNKNOWN;
        try {
            // The custom-header check receives the request headers as Map<String, List<String>>.
            customTraceHeaderState = resolveTraceHeaderState(resourceUrlHandler, delegate.getRequestProperties(), traceSpan);
        } catch (IllegalStateException ignore) {
        } catch (Throwable t) {
            // Any other failure is logged through logErrorOnce, so it shares the process-wide
            // one-time flag.
            logErrorOnce("Read request headers failed for " + urlString, t);
        }
        // Headers are injected only when the URL is selected and the check proved that no custom
        // trace header is set: shouldTake true with PRESENT, or with UNKNOWN, skips injection, so
        // existing or unreadable headers are never overwritten.
        if (urlMatchResult.shouldTake && customTraceHeaderState == PresenceState.ABSENT) {
            try {
                // The injector gets the raw delegate, not this wrapper, so the injected headers
                // land on the connection that actually sends the request.
                TraceHeaderInjector.inject(
                        delegate,
                        Uri.parse(urlString),
                        traceSpan,
                        urlMatchResult.type,
                        new TraceHeaderInjector.RequestAccessor() {
                            // Returns its argument unchanged, since this connection has no inner
                            // request object to unwrap.
                            @Override
                            public <T> T unwrap(T request) {
                                return request;
                            }

                            @Override
                            public <T> T getConnection() {
                                // Unchecked cast: the injector must ask for a type the delegate
                                // can be assigned to, or a ClassCastException surfaces inside the
                                // try below.
                                return (T) RumHttpURLConnection.this.delegate;
                            }

                            // Writes the header on whatever connection the injector passes in,
                            // which is the delegate returned by getConnection.
                            @Override
                            public <T> void setHeader(T connection, String headerName, String headerValue) {
                                ((HttpURLConnection) connection).setRequestProperty(headerName, headerValue);
                            }
                        });
            } catch (Throwable t) {
                // Injection failures are logged every time, not once, and the constructor still
                // completes, so the request goes out untraced.
                logError("Trace injection failed for " + urlString, t);
            }
        }
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        // Headers go straight to the delegate, so captureRequestMetadata later reads them back
        // through delegate.getRequestProperties().
        delegate.addRequestProperty(field, newValue);
    }

    /**
     * Filters response headers from responseHeaderMap, so it must run after recordResponseStatus
     * has stored them. Without an agent or config the body is set to null and
     * filteredResponseHeaders is left as it was.
     */
    public final void captureResponseBody() {
        RumAgent rumAgent = RumAgent.Holder.get();
        if (rumAgent != null && rumAgent.getConfig() != null) {
            ResourceDataFilter<HttpURLConnection> resourceDataFilter =
                    new ResourceDataFilter<>(rumAgent.getConfig());
            resourceParams.filteredResponseHeaders =
                    resourceDataFilter.filterResponseHeaders(resourceParams.responseHeaderMap);
            resourceParams.responseBody = resourceDataFilter.filterResponseBody(delegate);
        } else {
            resourceParams.responseBody = null;
        }
    }

    /**
     * Only the first call across all timed methods does any work. The time is taken before
     * captureRequestMetadata, so capture cost is not counted, and connectStartTime stays 0 when
     * the request headers could not be read.
     */
    public final void recordConnectStart() {
        if (!connectStarted.get() && connectStarted.compareAndSet(false, true)) {
            long now = currentTime();
            if (captureRequestMetadata()) {
                connectStartTime = now;
            }
        }
    }

    @Override
    public void connect() throws IOException {
        // Runs before the delegate connects, while request headers and body can still be read for
        // capture.
        recordConnectStart();
        try {
            this.delegate.connect();
        } catch (IOException e) {
            // The error is recorded, which also reports the resource, and is then rethrown
            // unchanged so callers see the delegate's failure.
            recordError(e);
            throw e;
        } catch (RuntimeException e) {
            recordError(e);
            throw e;
        } catch (Error e) {
            recordError(e);
            throw e;
        } finally {
            // The finally block sets connectEndTime even on failure; it is a no-op if an earlier
            // call already set it.
            recordConnectEnd();
        }
    }

    /**
     * Three independent try blocks, so a failure in one capture step does not stop the others.
     * Returns true only when the request headers were read. The header map and method are filled
     * only while still empty, so the first successful capture wins.
     */
    public final boolean captureRequestMetadata() {
        boolean requestPropertiesCaptured = false;
        try {
            Map<String, List<String>> requestProperties = delegate.getRequestProperties();
            requestPropertiesCaptured = true;
            if (resourceParams.requestHeaderMap == null) {
                resourceParams.requestHeaderMap = requestProperties;
            }
        } catch (IllegalStateException ignore) {
        } catch (Throwable t) {
            logErrorOnce("Capture request headers failed", t);
        }
        try {
            if (CommonUtils.isNullOrEmpty(resourceParams.resourceMethod)) {
                resourceParams.resourceMethod = delegate.getRequestMethod();
            }
        } catch (Throwable t) {
            logError("Capture request method failed", t);
        }
        try {
            // Runs after the header map is stored, because captureRequestBody filters that map.
            captureRequestBody();
        } catch (Throwable t) {
            logError("Filter request snapshot failed", t);
        }
        return requestPropertiesCaptured;
    }

    @Override
    public void disconnect() {
        // Reports in finally, so the resource is sent even if the delegate's disconnect throws.
        try {
            delegate.disconnect();
        } finally {
            reportResource();
        }
    }

    /**
     * Stops the span without attaching timings or params, and swallows every failure.
     */
    public final void cancelTrace() {
        try {
            if (traceId != null) {
                ResourceTracker.Holder.INSTANCE.stopResource(traceId);
            }
        } catch (Throwable ignore) {
        }
    }

    public final void recordConnectEnd() {
        if (!connectEnded.get() && connectEnded.compareAndSet(false, true)) {
            connectEndTime = currentTime();
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (finished != null) {
                reportResource();
            } else {
                cancelTrace();
            }
        } catch (Throwable ignore) {
        }
        super.finalize();
    }

    public final void refreshRequestMethod() {
        // Acts only if output was opened (requestStartTime > 0) and the captured method is GET.
        // The delegate may report a different method once output is opened, and that later value
        // replaces GET; an empty value keeps GET.
        if (requestStartTime <= 0 || !"GET".equalsIgnoreCase(resourceParams.resourceMethod)) {
            return;
        }
        try {
            String currentMethod = delegate.getRequestMethod();
            if (!CommonUtils.isNullOrEmpty(currentMethod)) {
                resourceParams.resourceMethod = currentMethod;
            }
        } catch (Throwable t) {
            logError("Refresh final request method failed", t);
        }
    }

    /**
     * Configuration getters such as this one forward without touching the connect timers.
     */
    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        // Content and header getters are bracketed by recordConnectStart/End, since the first of
        // them to run marks when the connection was first used.
        recordConnectStart();
        try {
            return delegate.getContent();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public String getContentEncoding() {
        recordConnectStart();
        try {
            return delegate.getContentEncoding();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public int getContentLength() {
        recordConnectStart();
        try {
            return delegate.getContentLength();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public long getContentLengthLong() {
        recordConnectStart();
        try {
            return delegate.getContentLengthLong();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public String getContentType() {
        recordConnectStart();
        try {
            return delegate.getContentType();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public long getDate() {
        recordConnectStart();
        try {
            return delegate.getDate();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    /**
     * Returned as is and untimed, unlike getInputStream, so reads from this stream are not
     * wrapped.
     */
    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public long getExpiration() {
        recordConnectStart();
        try {
            return delegate.getExpiration();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public String getHeaderField(String key) {
        recordConnectStart();
        try {
            return delegate.getHeaderField(key);
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultDate) {
        recordConnectStart();
        try {
            return delegate.getHeaderFieldDate(field, defaultDate);
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        recordConnectStart();
        try {
            return delegate.getHeaderFieldInt(field, defaultValue);
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public String getHeaderFieldKey(int position) {
        recordConnectStart();
        try {
            return delegate.getHeaderFieldKey(position);
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public long getHeaderFieldLong(String field, long defaultValue) {
        recordConnectStart();
        try {
            return delegate.getHeaderFieldLong(field, defaultValue);
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        recordConnectStart();
        try {
            return delegate.getHeaderFields();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        recordConnectStart();
        // Set only while still 0, so the first call wins; if the clock threw, a later call tries
        // again.
        if (responseStartTime == 0L) {
            responseStartTime = currentTime();
        }
        try {
            InputStream inputStream = delegate.getInputStream();
            // The stream is wrapped in RumInputStream together with this connection; if the
            // delegate throws, the error is recorded instead.
            return new RumInputStream(inputStream, this);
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
            recordConnectEnd();
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        recordConnectStart();
        try {
            return delegate.getLastModified();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        recordConnectStart();
        // Marks the start of the request body on the first call only; requestEndTime is filled in
        // later by reportResource.
        if (requestStartTime == 0L) {
            requestStartTime = currentTime();
        }
        try {
            // The output stream is returned unwrapped, so bytes written through it are not counted
            // here.
            return delegate.getOutputStream();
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
            recordConnectEnd();
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    /**
     * Request getters forward without capture; capture happens only in recordConnectStart.
     */
    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        recordConnectStart();
        try {
            int responseCode = delegate.getResponseCode();
            // The status is stored before returning, and recordResponseStatus also reads the
            // headers and body while the response is available.
            recordResponseStatus(responseCode);
            return responseCode;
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
            recordConnectEnd();
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        recordConnectStart();
        try {
            // Timed like the other getters, but the message itself is not stored on the resource.
            return delegate.getResponseMessage();
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    /**
     * Returns 0 if Clock.now() throws, which callers read as not recorded.
     */
    public final long currentTime() {
        try {
            return Clock.now();
        } catch (Throwable ignore) {
            return 0;
        }
    }

    /**
     * The compare-and-set lets only the first caller through; later calls from disconnect,
     * finalize or errors return at once.
     */
    public void reportResource() {
        if (finished == null || !finished.compareAndSet(false, true)) {
            return;
        }
        finishTime = currentTime();
        try {
            // Closes an open request phase at the finish time: requestStartTime 1000 with
            // requestEndTime 0 and finishTime 1500 gives requestEndTime 1500.
            if (requestStartTime > 0 && requestEndTime == 0) {
                requestEndTime = finishTime;
            }
            // connectStartTime becomes the fetch start, and the finish time becomes the response
            // end.
            netStatus.fetchStartTime = connectStartTime;
            netStatus.requestStartTime = requestStartTime;
            netStatus.responseStartTime = responseStartTime;
            netStatus.responseEndTime = finishTime;
            netStatus.setRequestType("HttpURLConnection");
        } catch (Throwable t) {
            logError("Build network timing failed", t);
        }
        // Runs before params are handed off, so the tracker gets the final method.
        refreshRequestMethod();
        ResourceTracker resourceTracker;
        try {
            resourceTracker = ResourceTracker.Holder.INSTANCE;
        } catch (Throwable t) {
            logError("Get ResourceManager failed", t);
            // If the tracker can't be obtained the method returns, and finished is already true,
            // so this resource is never reported.
            return;
        }
        try {
            // Each tracker call is guarded separately, so stopResource still runs if storing
            // timings or params fails.
            resourceTracker.setNetStatus(traceId, netStatus);
        } catch (Throwable t) {
            logError("Set network timing failed", t);
        }
        try {
            resourceTracker.setResourceParams(traceId, resourceParams);
        } catch (Throwable t) {
            logError("Set resource content failed", t);
        }
        try {
            resourceTracker.stopResource(traceId);
        } catch (Throwable t) {
            logError("Stop resource failed", t);
        }
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    /**
     * Never returns null: no handler, a null result or a thrown error all give a new default
     * UrlMatchResult.
     */
    public final UrlMatchResult resolveUrlType(ResourceUrlHandler resourceUrlHandler, String url) {
        if (resourceUrlHandler == null) {
            return new UrlMatchResult();
        }
        try {
            UrlMatchResult result = resourceUrlHandler.getShouldTakeUrlAndType(url);
            return result != null ? result : new UrlMatchResult();
        } catch (Throwable t) {
            logError("ResourceUrlHandler.getShouldTakeUrlAndType failed for " + url, t);
        }
        return new UrlMatchResult();
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        recordConnectStart();
        try {
            return delegate.getContent(classes);
        } finally {
            recordConnectEnd();
        }
    }

    @Override
    public String getHeaderField(int pos) {
        recordConnectStart();
        try {
            return delegate.getHeaderField(pos);
        } finally {
            recordConnectEnd();
        }
    }

    /**
     * Maps the handler's answer to PRESENT or ABSENT; no handler or a thrown error gives UNKNOWN,
     * which the constructor treats as not ABSENT.
     */
    public final PresenceState resolveTraceHeaderState(
            ResourceUrlHandler resourceUrlHandler,
            Map<String, List<String>> requestHeaders,
            RumEvent span) {
        if (resourceUrlHandler == null) {
            return PresenceState.UNKNOWN;
        }
        try {
            return resourceUrlHandler.hasCustomTraceHeaders(requestHeaders, span)
                    ? PresenceState.PRESENT
                    : PresenceState.ABSENT;
        } catch (Throwable t) {
            logError("ResourceUrlHandler.hasCustomTraceHeaders failed", t);
        }
        return PresenceState.UNKNOWN;
    }

    /**
     * Prints "unknown" for a null throwable and swallows failures of the logger itself, so logging
     * can never break a request.
     */
    public final void logError(String message, Throwable throwable) {
        try {
            Logger2.e(TAG, "%s: %s", message, throwable == null ? "unknown" : throwable.toString());
        } catch (Throwable ignore) {
        }
    }

    /**
     * Filters the stored request header map and reads the request body from the delegate. Without
     * an agent or config the body is null and filteredRequestHeaders is left as it was.
     */
    public final void captureRequestBody() {
        RumAgent rumAgent = RumAgent.Holder.get();
        if (rumAgent != null && rumAgent.getConfig() != null) {
            ResourceDataFilter<HttpURLConnection> resourceDataFilter =
                    new ResourceDataFilter<>(rumAgent.getConfig());
            resourceParams.filteredRequestHeaders =
                    resourceDataFilter.filterRequestHeaders(resourceParams.requestHeaderMap);
            resourceParams.requestBody = resourceDataFilter.filterRequestBody(delegate);
        } else {
            resourceParams.requestBody = null;
        }
    }

    /**
     * Records an I/O failure and reports the resource.
     */
    public void recordIoError(IOException error) {
        recordError(error);
    }

    // Stores the error stack and message on the resource, then reports it.
    public final void recordError(Throwable throwable) {
        // The two fields are built in separate try blocks so one failure doesn't lose the other.
        // Because reportResource runs only once, a second error fills these fields but does not
        // report again.
        try {
            resourceParams.requestErrorStack = ErrorFormatter.buildStackTrace(throwable);
        } catch (Throwable t) {
            logError("Build network error stack failed", t);
        }
        try {
            // IOExceptions go through ErrorFormatter.describe; other throwables use toString().
            resourceParams.requestErrorMsg = throwable instanceof IOException
                    ? ErrorFormatter.describe((IOException) throwable)
                    : throwable.toString();
        } catch (Throwable t) {
            logError("Build network error description failed", t);
        }
        reportResource();
    }

    public final void recordResponseStatus(int responseCode) {
        // The status is stored outside the try, so it survives a failure while reading headers.
        // Headers are stored before captureResponseBody, which filters them.
        resourceParams.resourceStatus = responseCode;
        try {
            resourceParams.responseHeaderMap = delegate.getHeaderFields();
            resourceParams.responseContentType = delegate.getContentType();
            resourceParams.responseContentLength = delegate.getContentLength();
            captureResponseBody();
        } catch (Throwable t) {
            logError("Capture response metadata failed", t);
        }
    }

    public final void logErrorOnce(String message, Throwable throwable) {
        // Logs only if no connection in the process has logged through this method before.
        if (errorLogged.compareAndSet(false, true)) {
            logError(message, throwable);
        }
    }
}
