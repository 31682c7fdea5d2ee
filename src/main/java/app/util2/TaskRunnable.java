/*
 * A single Runnable that does one of many unrelated jobs, chosen by the int kind fixed at
 * construction, with payload and target cast to whatever that job needs. The jobs are: draining a
 * SequentialExecutor queue (4), running a TaskQueue worker in batches (7), chaining task
 * continuations (8, 10) and failure callbacks (9), applying sign-in and connection results (2, 3),
 * wrapping a freshly bound binder (1), turning a finished future into progress updates (0),
 * peeking stored records (11), and evaluating JavaScript (default). The roles of payload and
 * target change per kind, so a caller must pass exactly the types that case casts to, or run()
 * throws ClassCastException.
 */
package app.util2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.net.CronetProviderInstaller;
import com.google.android.gms.signin.internal.zak;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import app.util.SessionIds;
import app.util.LenientFormatter;
import common.Trace;
import records.RecordPrefStore;
import records.PermissionChecker;
import records.Analytics;
import prefs.RecordMap;
import executor.SequentialExecutor;
import executor.WorkerState;
import dispatch.TaskQueue;
import dispatch.TaskQueueOps;
import apimanager.ApiManager;
import apimanager.SignInResultHandler;
import apimanager.ApiClientEntry;
import apimanager.SignInCoordinatorState;
import gmsservice.ListenerExecutor;
import gmsservice.ServiceBindTask;
import gmsservice.ServiceConnectionHolder;
import binder.AppSetIdClient;
import com.google.android.gms.common.internal.Preconditions;
import gmsinternal.GmsConstants;
import gmsinternal.AccountAccessor;
import gmsinternal.AccountAccessorProxy;
import state.ActivityState;
import delegate.ActivityDelegate;
import delegate.ResultCallback2;
import config.Config;
import kotlin.coroutines.EmptyCoroutineContext;
import network.JsNoopCallback;
import tasks.ContinuationException;
import tasks.Continuation;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;
import tasks.ContinuationSuccessTask;
import tasks.ContinuationTaskHolder;
import tasks.FailureListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

public final class TaskRunnable implements Runnable
{
    /**
     * Selects the branch in run() and toString(); any value without its own case, such as 12 or a
     * negative, falls to the JavaScript default.
     */
    public final int kind;
    /**
     * Mutable because kinds 4 and 7 reuse it: kind 4 keeps the task it is running here (null
     * between tasks), and kind 7 replaces it with the next queued task before looping or
     * re-dispatching.
     */
    public Object payload;
    /**
     * The object the job acts on; for the default kind it is the script string, while payload is
     * the WebView.
     */
    public final Object target;

    /**
     * Stores payload and target in the order given; the four-argument form takes target before
     * payload.
     */
    public TaskRunnable(int kind, Object payload, Object target)
    {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Takes target second and payload last, but fills the same fields as the three-argument
     * constructor.
     */
    public TaskRunnable(int kind, Object target, boolean z, Object payload)
    {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Builds the kind-4 worker for a SequentialExecutor; payload starts null and only ever holds
     * the task drainQueue is running.
     */
    public TaskRunnable(SequentialExecutor sequentialExecutor)
    {
        this.kind = 4;
        this.target = sequentialExecutor;
    }

    /**
     * Runs queued Runnables one at a time until the queue is empty. Each pass polls under the
     * queue lock but runs the task outside it, so the lock is not held while a task executes. Only
     * the first pass may claim the executor; later passes already own it.
     */
    public void drainQueue() {
        boolean hasSetRunning = false;
        boolean interruptedDuringTask = false;
        try {
            while (true) {
                SequentialExecutor sequentialExecutor = (SequentialExecutor)this.target;
                synchronized (sequentialExecutor.queue) {
                    // Checked once per call: if another worker has already set RUNNING, this call
                    // returns at once and runs nothing, so at most one worker drains the queue at
                    // a time.
                    if (!hasSetRunning) {
                        // Another worker already drains the queue
                        if (sequentialExecutor.workerState == WorkerState.RUNNING) {
                            return;
                        }
                        // Counts each time a worker takes ownership; two drain cycles with an idle
                        // gap between them raise it by 2.
                        sequentialExecutor.workerRunCount = 1L + sequentialExecutor.workerRunCount;
                        sequentialExecutor.workerState = WorkerState.RUNNING;
                        hasSetRunning = true;
                    }
                    // Stored in payload so toString() can name the task that is running.
                    this.payload = (Runnable)sequentialExecutor.queue.poll();
                    // Polling and marking IDLE happen in one locked block, so code synchronizing
                    // on the queue never sees this worker leave RUNNING set with an empty queue.
                    if (this.payload == null) {
                        sequentialExecutor.workerState = WorkerState.IDLE;
                        return;
                    }
                }
                // Clears the interrupt flag before each task so an interrupt from one task does
                // not reach the next; the flags seen are OR-ed together and restored once the loop
                // ends.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable)this.payload).run();
                }
                catch (RuntimeException runtimeException) {
                    // Only RuntimeExceptions are logged and survived; the loop goes on with the
                    // next task. An Error escapes to run(), which resets the state.
                    SequentialExecutor.log.log(Level.SEVERE, "Exception while executing runnable " + this.payload, runtimeException);
                }
                finally {
                    // Cleared so toString() stops naming a task that has finished.
                    this.payload = null;
                }
            }
        }
        finally {
            // Re-asserts an interrupt seen during any task on every exit path, including an
            // escaping Error.
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Kind 9: calls the holder's failureListener with the payload task's exception while holding
     * the holder's lock, so code using the same lock cannot swap the listener mid-call; with no
     * listener set nothing happens.
     */
    private final void deliverFailure()
    {
        ContinuationTaskHolder taskCompletionSource = (ContinuationTaskHolder)target;
        synchronized (taskCompletionSource.lockOrContinuation) {
            FailureListener failureListener = (FailureListener)taskCompletionSource.failureListener;
            if (failureListener != null) {
                Task task = (Task)payload;
                Exception exception = task.getException();
                // A task reaching this path must carry an exception; a null one fails here rather
                // than reaching the listener.
                Preconditions.checkNotNull(exception);
                failureListener.onFailure(exception);
            }
        }
    }

    /**
     * Kind 11: if payload is a non-empty value that fails PermissionChecker.check against the
     * context, returns at once; an empty or null payload skips this check. Then, for up to four
     * rounds, peeks the first stored record's value and checks it the same way, stopping early
     * when no value is found or a check fails.
     */
    private final void peekRecordPref()
    {
        int n = 0;
        if (!TextUtils.isEmpty((String)payload) && !PermissionChecker.check((Context)target, (String)payload)) return;
        while (n < 4) {
            Context context = (Context)target;
            String tmp;
            // Peek the value of the oldest stored record
            synchronized (RecordPrefStore.class) {
                Trace.log("RecordPref", "stat peek");
                tmp = null;
                // A null context leaves tmp null, which ends the loop at the check below.
                if (context != null) {
                    RecordMap recordMap = RecordPrefStore.load(context);
                    if (!recordMap.entries.isEmpty()) {
                        try {
                            tmp = (String)recordMap.entries.entrySet().iterator().next().getValue();
                        }
                        catch (Throwable throwable) {
                            // A failure reading the entry is only logged; tmp stays null, so the
                            // loop ends at the next check.
                            Trace.error(throwable);
                        }
                    }
                }
            }
            // Ends after the first empty value or failed check; otherwise the counter caps the
            // work, e.g. four passing checks in a row leave n at 4 and stop.
            if (TextUtils.isEmpty(tmp) || !PermissionChecker.check((Context)target, tmp)) break;
            ++n;
        }
        return;
    }

    @Override
    public final void run()
    {
        // Only kind 7 uses this counter, to count the tasks run in one batch.
        int n = 0;
        switch (this.kind) {
            // Default kind: payload is the WebView and target the script, the reverse of most
            // kinds; the result goes to a JsNoopCallback.
            default: {
                ((WebView)this.payload).evaluateJavascript((String)this.target, new JsNoopCallback());
                return;
            }
            case 11: {
                peekRecordPref();
                return;
            }
            // Kind 10: passes the payload task's result to the holder's Continuation, then
            // registers the holder as success, failure and cancel listener on the task it returns,
            // so that task's outcome reaches the holder. Here lockOrContinuation holds the
            // Continuation, while deliverFailure uses the same field as a lock.
            case 10: {
                ContinuationTaskHolder continuationTaskHolder = (ContinuationTaskHolder)target;
                Task task;
                try {
                    task = ((Continuation)continuationTaskHolder.lockOrContinuation).then(((Task)payload).getResult());
                }
                catch (ContinuationException continuationException) {
                    // A ContinuationException is unwrapped so the holder sees the underlying
                    // Exception; a cause that is not an Exception leaves the wrapper itself to be
                    // reported.
                    if (continuationException.getCause() instanceof Exception) {
                        Exception exception = (Exception)continuationException.getCause();
                        continuationTaskHolder.onFailure(exception);
                        return;
                    }
                    continuationTaskHolder.onFailure(continuationException);
                    return;
                }
                catch (CancellationException cancellationException) {
                    // Cancellation is forwarded through onCanceled instead of as a failure.
                    continuationTaskHolder.onCanceled();
                    return;
                }
                catch (Exception exception) {
                    continuationTaskHolder.onFailure(exception);
                    return;
                }
                // A continuation that returns null is reported as a NullPointerException failure
                // with a fixed message.
                if (task == null) {
                    NullPointerException nullPointerException = new NullPointerException("Continuation returned null");
                    continuationTaskHolder.onFailure(nullPointerException);
                    return;
                }
                ListenerExecutor listenerExecutor = TaskExecutors.immediate;
                task.addOnSuccessListener(listenerExecutor, continuationTaskHolder);
                task.addOnFailureListener(listenerExecutor, continuationTaskHolder);
                task.addOnCanceledListener(listenerExecutor, continuationTaskHolder);
                return;
            }
            case 9: {
                deliverFailure();
                return;
            }
            // Kind 8: like kind 10, but the continuation receives the whole payload task, and its
            // errors complete resultTask exceptionally. There is no separate cancellation branch,
            // so a CancellationException from the continuation lands in the Exception catch and
            // fails resultTask.
            case 8: {
                ContinuationSuccessTask successTask = (ContinuationSuccessTask)target;
                Task task;
                try {
                    task = (Task)successTask.continuation.then((Task)payload);
                }
                catch (ContinuationException continuationException) {
                    if (continuationException.getCause() instanceof Exception) {
                        Exception exception = (Exception)continuationException.getCause();
                        successTask.resultTask.completeExceptionally(exception);
                        return;
                    }
                    successTask.resultTask.completeExceptionally(continuationException);
                    return;
                }
                catch (Exception exception) {
                    successTask.resultTask.completeExceptionally(exception);
                    return;
                }
                // A null task is reported through successTask.onFailure rather than straight to
                // resultTask.
                if (task == null) {
                    NullPointerException nullPointerException = new NullPointerException("Continuation returned null");
                    successTask.onFailure(nullPointerException);
                    return;
                }
                ListenerExecutor listenerExecutor = TaskExecutors.immediate;
                task.addOnSuccessListener(listenerExecutor, successTask);
                task.addOnFailureListener(listenerExecutor, successTask);
                task.addOnCanceledListener(listenerExecutor, successTask);
                return;
            }
            // Kind 7: runs payload, then keeps taking tasks from the TaskQueue until nextTask()
            // returns null. A throwable from a task goes to ErrorReporter and does not stop the
            // loop.
            case 7: {
                try {
                    while (true) {
                        try {
                            ((Runnable)payload).run();
                        }
                        catch (Throwable throwable) {
                            CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
                        }
                        Runnable runnable = ((TaskQueue)target).nextTask();
                        if (runnable == null) {
                            return;
                        }
                        // n is never reset, so from the 16th task on, every later task triggers
                        // the check; if no dispatch is needed after task 16, it is asked again
                        // after task 17. When one is needed, payload already holds the next task,
                        // so re-dispatching this same runnable resumes with it.
                        payload = runnable;
                        // After every 16 tasks, hand the worker back to the dispatcher if it asks for it
                        if (++n >= 16) {
                            TaskQueue taskQueue = (TaskQueue)target;
                            if (TaskQueueOps.isDispatchNeeded(taskQueue.dispatcher, taskQueue)) {
                                TaskQueue queue = (TaskQueue)target;
                                TaskQueueOps.dispatch(queue.dispatcher, queue, this);
                                return;
                            }
                        }
                    }
                }
                catch (Throwable throwable) {
                    // Anything escaping the loop, such as a throwable from nextTask, ErrorReporter
                    // or dispatch, decrements the queue's running-worker count under workerLock
                    // before being rethrown, so the count drops this worker.
                    TaskQueue taskQueue = (TaskQueue)target;
                    synchronized (taskQueue.workerLock) {
                        TaskQueue.runningWorkers.decrementAndGet(taskQueue);
                    }
                    throw throwable;
                }
            }
            // Kind 6: does nothing if the activity was created. Otherwise logs ErrActNotCreated
            // and, only when Config's autoRecover is on, sets pendingRestart and hands a fresh
            // SessionIds id to the payload callback.
            case 6: {
                ActivityState activityState = ((ActivityDelegate)target).state;
                if (activityState.created) return;
                Analytics.log(activityState, "biz", "ErrActNotCreated", "");
                if (!Config.getInstance().autoRecover) return;
                activityState.pendingRestart = true;
                String string = SessionIds.newId();
                ((ResultCallback2)payload).onResult(string);
                return;
            }
            // Kind 5: runs CronetProviderInstaller.zzc on the payload context and settles the
            // target source with null on return, or with the exception thrown.
            case 5: {
                Context context = (Context)payload;
                TaskCompletionSource completionSource = (TaskCompletionSource)target;
                try {
                    CronetProviderInstaller.zzc(context);
                    completionSource.setResult(null);
                    return;
                }
                catch (Exception exception) {
                    completionSource.setException(exception);
                    return;
                }
            }
            // Kind 4: drainQueue catches RuntimeExceptions itself, so only an Error reaches here;
            // resetting the state to IDLE lets a later drainQueue pass the RUNNING check instead
            // of returning at once.
            case 4: {
                try {
                    this.drainQueue();
                    return;
                }
                catch (Error error) {
                    synchronized (((SequentialExecutor)this.target).queue) {
                        ((SequentialExecutor)this.target).workerState = WorkerState.IDLE;
                    }
                    throw error;
                }
            }
            // Kind 3 processes the zak payload. When the outer ConnectionResult's isSuccess() holds,
            // the nested zav result is checked too, and a false there is reported through
            // reportFailure. Otherwise the zav binder becomes an AccountAccessor, which is stored
            // with the handler's scopes on the coordinator state for kind 2 to use. Every path
            // ends by calling signInClient's e().
            case 3: {
                SignInResultHandler handler = (SignInResultHandler)target;
                zak response = (zak)payload;
                ConnectionResult connectionResult = response.zaa();
                if (connectionResult.isSuccess()) {
                    zav resolveResponse = response.zab();
                    Preconditions.checkNotNull(resolveResponse);
                    ConnectionResult accountResult = resolveResponse.zaa();
                    if (!accountResult.isSuccess()) {
                        String message = String.valueOf(accountResult);
                        Exception exception = new Exception();
                        // The fresh Exception supplies a stack trace for the log entry.
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(message), exception);
                        handler.callbacks.reportFailure(accountResult);
                        ((com.google.android.gms.common.internal.a_2)handler.signInClient).e();
                        return;
                    }
                    SignInCoordinatorState callbacks = handler.callbacks;
                    IBinder binder = resolveResponse.zab() != null ? resolveResponse.zab().asBinder() : null;
                    AccountAccessor accountAccessor;
                    if (binder == null) {
                        accountAccessor = null;
                    } else {
                        int marker = GmsConstants.marker;
                        // Standard binder lookup: a same-process binder returns its own
                        // AccountAccessor, and any other binder is wrapped in an
                        // AccountAccessorProxy.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof AccountAccessor) {
                            accountAccessor = (AccountAccessor)localInterface;
                        } else {
                            accountAccessor = new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                    }
                    Set scopes = handler.scopes;
                    if (accountAccessor != null && scopes != null) {
                        callbacks.accountAccessor = accountAccessor;
                        callbacks.scopes = scopes;
                        // If the state is not connected yet, the stored accessor and scopes wait
                        // for kind 2, which hands them to h() once connected.
                        if (callbacks.connected) {
                            ((com.google.android.gms.common.internal.a_2)callbacks.client).h(accountAccessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        // A missing accessor or scope set is reported as a new ConnectionResult
                        // with code 4.
                        callbacks.reportFailure(new ConnectionResult(4));
                    }
                } else {
                    handler.callbacks.reportFailure(connectionResult);
                }
                ((com.google.android.gms.common.internal.a_2)handler.signInClient).e();
                return;
            }
            // Kind 2: applies a ConnectionResult to the coordinator state, and ignores it when the
            // manager has no entry under apiKey. When isSuccess() holds, it marks the state connected and
            // calls the client's h(), either with no accessor and a scope set or with the accessor
            // and scopes kind 3 stored. Otherwise the entry's handleFailure receives the result.
            case 2: {
                ConnectionResult connectionResult = (ConnectionResult)payload;
                SignInCoordinatorState coordinatorState = (SignInCoordinatorState)target;
                ApiManager apiManager = coordinatorState.manager;
                com.google.android.gms.common.api.c client = coordinatorState.client;
                ApiClientEntry apiClientEntry = (ApiClientEntry)apiManager.clients.get(coordinatorState.apiKey);
                if (apiClientEntry == null) return;
                if (connectionResult.isSuccess()) {
                    coordinatorState.connected = true;
                    if (!client.b()) {
                        try {
                            com.google.android.gms.common.internal.a_2 baseClient = (com.google.android.gms.common.internal.a_2)client;
                            Set set = baseClient.b() ? baseClient.x : Collections.EMPTY_SET;
                            ((com.google.android.gms.common.internal.a_2)client).h(null, set);
                        }
                        catch (SecurityException securityException) {
                            // A SecurityException from h() is logged, passed to the client's a()
                            // as a message, and reported to the entry as code 10.
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                            client.a("Failed to get service from broker.");
                            apiClientEntry.handleFailure(new ConnectionResult(10), null);
                        }
                    } else if (coordinatorState.connected) {
                        // connected was set just above, so this branch runs whenever b() holds,
                        // and it calls h() only if kind 3 has already stored an accessor.
                        AccountAccessor accountAccessor = coordinatorState.accountAccessor;
                        if (accountAccessor != null) {
                            Set scopes = coordinatorState.scopes;
                            ((com.google.android.gms.common.internal.a_2)client).h(accountAccessor, scopes);
                        }
                    }
                    return;
                } else {
                    apiClientEntry.handleFailure(connectionResult, null);
                    return;
                }
            }
            // Kind 1: under the holder's monitor, wraps the target binder in an AppSetIdClient,
            // sets state 2 and schedules a ServiceBindTask on the connector's executor. A null
            // binder, or a RemoteException from the wrap, calls fail() instead and leaves state
            // unchanged. Holding the monitor makes service and state change together for other
            // code that locks the holder.
            case 1: {
                IBinder binder = (IBinder)target;
                ServiceConnectionHolder holder = (ServiceConnectionHolder)payload;
                synchronized (holder) {
                    if (binder == null) {
                        holder.fail("Null service connection");
                    } else {
                        try {
                            holder.service = new AppSetIdClient(binder);
                        }
                        catch (RemoteException remoteException) {
                            holder.fail(remoteException.getMessage());
                            return;
                        }
                        holder.state = 2;
                        ServiceBindTask bindTask = new ServiceBindTask(holder, 1);
                        ((ScheduledExecutorService)holder.connector.executor).execute(bindTask);
                    }
                }
                return;
            }
            // Kind 0: settles the SignInTask target from the payload future. A stored
            // FailureWrapper cause goes straight to onError without calling get(). Otherwise the
            // future must be done; any failure, including the IllegalStateException for a future
            // that is not done, goes to onError, and an ExecutionException is unwrapped to its
            // cause first.
            case 0: {
                Throwable failure = null;
                Object futureValue = ((FutureHolder)this.payload).value;
                if (futureValue instanceof FailureWrapper) {
                    failure = ((FailureWrapper)futureValue).cause;
                }
                if (failure == null) {
                    Object result;
                    try {
                        BaseFuture future = (FutureHolder)this.payload;
                        if (!future.isDone()) {
                            throw new IllegalStateException(LenientFormatter.lenientFormat("Future was expected to be done: %s", future));
                        }
                        // Wait for the result through interrupts, restoring the interrupt flag afterwards
                        boolean interrupted = false;
                        try {
                            // get() is retried after each InterruptedException, and the interrupt
                            // is re-asserted once a value is obtained.
                            while (true) {
                                try {
                                    result = future.get();
                                    break;
                                }
                                catch (InterruptedException interruptedException) {
                                    interrupted = true;
                                }
                            }
                        }
                        finally {
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                    catch (ExecutionException executionException) {
                        ((SignInTask)this.target).onError(executionException.getCause());
                        return;
                    }
                    catch (Throwable throwable) {
                        ((SignInTask)this.target).onError(throwable);
                        return;
                    }
                    SignInTask signInTask = (SignInTask)this.target;
                    Float progress = (Float)result;
                    // Only a value of at least 1.0 updates the controller: 0.5 goes straight to
                    // clearing running, while 1.0 is stored under the lock, refreshed and
                    // dispatched with the task's owner, key and extra.
                    if (progress >= 1.0F) {
                        ProgressController progressController = signInTask.controller;
                        float floatValue = progress;
                        synchronized (progressController.lock) {
                            progressController.progress = floatValue;
                            progressController.refresh(false);
                        }
                        signInTask.controller.dispatchProgress(signInTask.progressOwner, signInTask.progressKey, progress, signInTask.progressExtra);
                    }
                    // Cleared only on this success path, after any progress update.
                    signInTask.controller.running.set(false);
                } else {
                    ((SignInTask)this.target).onError(failure);
                }
                return;
            }
        }
    }

    /**
     * Kind 4 reports the running task, or the executor's state between tasks; kind 0 names the
     * SignInTask; all other kinds use Object.toString().
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 4: {
                Runnable runnable = (Runnable)this.payload;
                return runnable != null ? "SequentialExecutorWorker{running=" + runnable + "}"
                        : "SequentialExecutorWorker{state=" + ((SequentialExecutor)this.target).workerState + "}";
            }
            case 0: {
                ToStringBuilder toStringBuilder = new ToStringBuilder(TaskRunnable.class.getSimpleName());
                SignInTask signInTask = (SignInTask)this.target;
                // Links a new node holding the SignInTask onto the builder's tail, so it appears
                // in the builder's output.
                AppSetIdClient appSetIdClient = new AppSetIdClient(19, false);
                ((AppSetIdClient)toStringBuilder.tail).next = appSetIdClient;
                toStringBuilder.tail = appSetIdClient;
                appSetIdClient.value = signInTask;
                return toStringBuilder.toString();
            }
        }
    }

}
