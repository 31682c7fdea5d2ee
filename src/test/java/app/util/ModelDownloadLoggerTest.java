/*
 * ComponentFactory(0) returns one ModelDownloadLogger per transport and hands back the cached
 * instance on later calls. logDownloadFailed builds a LogRequest and a DownloadEvent for the model
 * and delivers both to the supplied callback on another thread. For that reason the test waits on
 * a latch before reading them. The checks then cover the event fields, the request fields taken
 * from the context and shared preferences, the reuse of the locale list, and the rejection of a
 * model with no type.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.EventCallback;

/** Model download events reach the logging client with their request, built by the component factory. */
@RunWith(RobolectricTestRunner.class)
public class ModelDownloadLoggerTest {
    @Test
    public void failedDownloadIsSentWithItsRequestOnAWorker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The ML Kit context is initialised on the same application context whose package name and
        // shared-preferences instance id the request is later compared against.
        MlKitContext.initialize(context);
        EventCallback transport = callback -> { };
        ComponentFactory factory = new ComponentFactory(0);
        ModelDownloadLogger logger = (ModelDownloadLogger) factory.get(transport);
        // A second lookup with the same transport returns the same logger instance.
        assertSame(logger, factory.get(transport));

        CountDownLatch sent = new CountDownLatch(1);
        // The lambda cannot assign captured locals, so the request and event are passed out
        // through this array, and the latch publishes them to the test thread.
        Object[] received = new Object[2];
        logger.logDownloadFailed((request, event) -> {
            received[0] = request;
            received[1] = event;
            sent.countDown();
        }, new RemoteModel("barcode", ModelType.BASE), 3);
        // The wait is limited to five seconds, so a callback that never fires fails the test
        // instead of hanging it.
        assertTrue(sent.await(5, TimeUnit.SECONDS));

        LogRequest request = (LogRequest) received[0];
        DownloadEvent event = (DownloadEvent) received[1];
        assertEquals(DownloadStatus.FAILED, event.downloadStatus);
        assertEquals(ErrorCode.DOWNLOAD_FAILED, event.errorCode);
        assertEquals(Integer.valueOf(3), event.attempt);
        assertFalse(event.cached);
        assertEquals(context.getPackageName(), request.packageName);
        assertEquals("barcode", request.modelName);
        assertEquals(Integer.valueOf(10), request.sdkType);
        assertEquals(Integer.valueOf(-1), request.optionalModuleVersion);
        assertEquals(new SharedPrefManager(context).getMlSdkInstanceId(), request.mlSdkInstanceId);
        assertEquals("en-US", request.locales.get(0));
        // The locale list is shared across requests: even a request built with null arguments
        // returns the same list object.
        assertSame(request.locales, logger.buildLogRequest(null, null).locales);

        // The null model type is rejected on the calling thread, with exactly this message.
        assertEquals("Null modelType", assertThrows(NullPointerException.class,
                () -> logger.logDownloadFailed((r, e) -> { }, new RemoteModel("x", null), 1)).getMessage());
    }
}
