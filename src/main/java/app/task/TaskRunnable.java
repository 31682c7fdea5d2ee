/*
 * Runs one of several unrelated jobs, chosen by an integer code fixed at construction. Each job
 * reads its inputs from three untyped Object slots and casts them to the types that code expects,
 * so the arguments and the code must match or run throws ClassCastException. The jobs download a
 * zip into a cache directory, show a warning dialog, acknowledge a cloud message and release a
 * latch, replay lifecycle callbacks, start an activity with a fallback context, wait out a
 * back-off delay, or delegate to PayTask.a.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.tasks.ButtonClickListener;
import app.tasks.BackKeyBlocker;

import app.tasks2.SessionEvent;

import app.request.DownloadRequest;

import app.messaging.ExecutorRef;
import app.messaging.LatchCompleteListener;
import app.messaging.MessageRequest;
import app.messaging.MessengerClient;

import com.alipay.sdk.app.PayTask;
import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.internal.play_billing.j0;

import app.lifecycle.ResultHandler;

import app.util.ActivityUtils;
import app.util.ErrorReporter;
import app.util.FileUtils;

import app.payment.ActivityState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.HandlerHolder;

import app.bridge.ActivityDelegate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import app.retry.RetryPolicy;

import app.analytics.Analytics;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; any value other than 0 through 5 takes the default branch.
     */
    public final int code;
    /**
     * The roles of primary, secondary and owner depend on code; under code 2, for example, they
     * hold the Context, the CloudMessage and the latch.
     */
    public final Object primary;
    public final Object secondary;
    public final Object owner;

    @Override
    public final void run() {
        switch (this.code) {
            case 0: {
                // Code 0: owner is the RequestConfig whose cacheDir is deleted and recreated, so
                // earlier contents, including an old partial download, are gone before the copy
                // starts.
                RequestConfig config = (RequestConfig) this.owner;
                String cacheDir = config.cacheDir;
                File destDir = new File(cacheDir);
                if (destDir.exists()) {
                    FileUtils.deleteRecursive(cacheDir);
                }
                // mkdir creates only the final directory; if its parent is missing, opening the
                // temp file later fails and is handled by the catch below.
                destDir.mkdir();
                String targetUrl = (String) ((DownloadRequest) this.primary).url;
                StringBuilder builder = new StringBuilder();
                String tempPath = builder.append(((RequestConfig) this.owner).cacheDir).append("/downloading.zip").toString();
                HandlerHolder handler = (HandlerHolder) this.secondary;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(targetUrl).openConnection();
                    conn.connect();
                    // Only status 200 is accepted; any other code becomes an IOException and is
                    // handled by the catch.
                    if (conn.getResponseCode() != 200) {
                        int status = conn.getResponseCode();
                        conn.disconnect();
                        throw new IOException("Server returned HTTP " + status);
                    }
                    conn.getContentLength();
                    File tempFile = new File(tempPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    try (InputStream input = conn.getInputStream();
                            FileOutputStream output = new FileOutputStream(tempFile)) {
                        // Copies in 4096-byte chunks until read returns -1 at end of stream,
                        // writing only the bytes actually read in each pass.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int bytesRead = input.read(buffer);
                            if (bytesRead == -1) break;
                            output.write(buffer, 0, bytesRead);
                        }
                        // finish runs only after a full copy, while both streams are still open,
                        // before try-with-resources closes them.
                        handler.finish();
                    }
                } catch (Throwable th) {
                    // Any failure, from connecting to writing, clears downloading on the config
                    // held by handler.value, and handler.finish is not called.
                    ErrorReporter.stackTraceToString(th);
                    ((RequestConfig) handler.value).downloading = false;
                }
                return;
            }
            case 1: {
                String okText;
                if (TextUtils.isEmpty(null)) {
                    okText = "确定";
                } else {
                    okText = null;
                }
                // Code 1: primary is the Activity; key events go to a BackKeyBlocker, touches
                // outside do not cancel, and the button click goes to a ButtonClickListener built
                // with this runnable.
                BackKeyBlocker backKeyBlocker = new BackKeyBlocker();
                ButtonClickListener clickListener = new ButtonClickListener(this);
                Activity activity = (Activity) this.primary;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (!TextUtils.isEmpty(okText)) {
                    builder.setNegativeButton(okText, clickListener);
                }
                builder.setTitle("安全警告");
                builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(backKeyBlocker);
                // show can throw if the activity's window is no longer valid; the error is
                // reported under the tag mspl and not rethrown.
                try {
                    dialog.show();
                } catch (Throwable th) {
                    ErrorReporter.reportError("mspl", "showDialog ");
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    th.printStackTrace(pw);
                    sw.toString();
                }
                return;
            }
            case 2: {
                // Sends the message id to the messenger client, then counts down the latch.
                CloudMessage message = (CloudMessage) this.secondary;
                // The id comes from google.message_id, falling back to message_id; a missing or
                // empty id skips the messenger and uses Tasks.forResult(null), so the
                // listener below is still attached.
                Intent intent = message.getIntent();
                String messageId = intent.getStringExtra("google.message_id");
                if (messageId == null) {
                    messageId = intent.getStringExtra("message_id");
                }
                Task completePending;
                if (!TextUtils.isEmpty(messageId)) {
                    Bundle bundle = new Bundle();
                    String id = message.getIntent().getStringExtra("google.message_id");
                    if (id == null) {
                        id = message.getIntent().getStringExtra("message_id");
                    }
                    bundle.putString("google.message_id", id);
                    Integer productId = null;
                    Intent sourceIntent = message.getIntent();
                    // product_id is added only when the intent carries it, so the getIntExtra
                    // default of 0 never stands in for a missing value.
                    if (sourceIntent.hasExtra("google.product_id")) {
                        productId = sourceIntent.getIntExtra("google.product_id", 0);
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }
                    Context ctx = (Context) this.primary;
                    bundle.putBoolean("supports_message_handled", true);
                    MessengerClient client = MessengerClient.getInstance(ctx);
                    int queueIdx;
                    // Reading and incrementing nextId under the client's lock gives each request a
                    // distinct id among callers that also lock the client.
                    synchronized (client) {
                        queueIdx = client.nextId++;
                    }
                    completePending = client.enqueue(new MessageRequest(queueIdx, 2, bundle, 0));
                } else {
                    completePending = Tasks.forResult(null);
                }
                final CountDownLatch latch = (CountDownLatch) this.owner;
                completePending.addOnCompleteListener(ExecutorRef.direct, new LatchCompleteListener(latch));
                return;
            }
            case 3: {
                // Code 3: callbacks are replayed cumulatively by result.b; a value of 3 delivers
                // the bundle, then onStart, then onResume, a value of 1 delivers only the bundle,
                // and 0 or less delivers nothing.
                ResultHandler handler = (ResultHandler) this.primary;
                j0 result = (j0) this.owner;
                if (result.b > 0) {
                    Bundle bundle = (Bundle) result.d;
                    // The nested bundle is looked up under the key held in secondary; a null
                    // result.d passes null to the handler.
                    handler.onResultBundle(bundle != null ? bundle.getBundle((String) this.secondary) : null);
                }
                if (result.b >= 2) {
                    handler.onStart();
                }
                if (result.b >= 3) {
                    handler.onResume();
                }
                if (result.b >= 4) {
                    handler.onStop();
                }
                if (result.b >= 5) {
                    handler.onDestroy();
                }
                return;
            }
            case 4: {
                try {
                    // Code 4: owner is the ActivityDelegate and primary the Intent; the delegate's
                    // activity starts it when set, otherwise ErrActNull2 is logged and the host
                    // context starts it, and nothing starts if that context is null too.
                    ActivityDelegate delegate = (ActivityDelegate) this.owner;
                    Activity activity = delegate.activity;
                    if (activity != null) {
                        activity.startActivity((Intent) this.primary);
                    } else {
                        Analytics.logEvent(delegate.host, "biz", "ErrActNull2", "");
                        Context ctx = ((ActivityDelegate) this.owner).host.value;
                        if (ctx != null) {
                            ctx.startActivity((Intent) this.primary);
                        }
                    }
                } catch (Throwable th) {
                    Analytics.logError(((ActivityDelegate) this.owner).host, "biz", "ErrActEx2", th);
                    ActivityDelegate delegate = (ActivityDelegate) this.owner;
                    Activity activity = delegate.activity;
                    ActivityUtils.reportFailure(delegate.host, activity, "startActivityEx");
                    // notify needs the monitor of secondary; it wakes one thread waiting on that
                    // same object, which can then read resultStatus as scheme_failed.
                    synchronized (this.secondary) {
                        try {
                            ((ActivityDelegate) this.owner).resultStatus = "scheme_failed";
                            this.secondary.notify();
                        } catch (Throwable inner) {
                            Analytics.logError(((ActivityDelegate) this.owner).host, "biz", "BSAResultEx", inner);
                        }
                    }
                }
                return;
            }
            case 5: {
                SessionEvent event = (SessionEvent) this.primary;
                RetryPolicy policy = (RetryPolicy) this.owner;
                // Code 5: primary is the event, owner the RetryPolicy and secondary the completion
                // source passed to record; the AtomicInteger in policy.counter is then reset to
                // zero.
                TaskCompletionSource completionSource = (TaskCompletionSource) this.secondary;
                policy.record(event, completionSource);
                ((AtomicInteger) policy.counter.value).set(0);
                // The delay is base raised to attempts, times an interval of 60000 divided by
                // rate; rate 10, base 2 and 3 attempts give 6000 × 8 = 48000 ms.
                double interval = 60000.0 / policy.rate;
                double delayMs = Math.pow(policy.base, policy.attempts()) * interval;
                // Capped at 3600000 ms; a rate of 0 makes the interval infinite in double
                // arithmetic, so the delay also lands on the cap.
                delayMs = Math.min(3600000.0, delayMs);
                String.format(Locale.US, "%.2f", delayMs / 1000.0);
                String eventName = event.name;
                Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
                try {
                    // Blocks the running thread for the whole delay; an interrupt ends the wait
                    // early, its exception is ignored, and the thread's interrupt status stays
                    // cleared.
                    Thread.sleep((long) delayMs);
                } catch (InterruptedException ignored) {
                }
                return;
            }
            default: {
                // Any other code passes owner, primary and secondary to PayTask.a as a PayTask, an
                // ActivityState and a String.
                PayTask.a((PayTask) this.owner, (ActivityState) this.primary, (String) this.secondary);
                return;
            }
        }
    }

    /**
     * Fixes code 2 and puts each argument in the slot that branch reads.
     */
    public TaskRunnable(Context context, CloudMessage cloudMessage, CountDownLatch countDownLatch) {
        this.code = 2;
        this.primary = context;
        this.secondary = cloudMessage;
        this.owner = countDownLatch;
    }

    /**
     * Argument order differs from field order: owner comes first and code last.
     */
    public TaskRunnable(Object owner, Object primary, Object secondary, int code) {
        this.code = code;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
    }
}
