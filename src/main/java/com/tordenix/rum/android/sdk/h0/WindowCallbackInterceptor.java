/*
 * Wraps an activity's Window.Callback to turn touch input into pointer interaction records for
 * session replay, while passing every callback on to the wrapped one. dispatchTouchEvent copies
 * each MotionEvent, hands the copy to captureTouchEvent and always forwards the original. Capture
 * runs only while the replay controller is active and the gesture began inside a touch target; it
 * builds records through createPointerRecord, drops MOVE events closer than 16 ms apart, buffers
 * records in pendingRecords and lets maybeFlush decide when flushRecords hands them to the
 * controller. All mutable state lives in fields shared by these calls, and reset clears it.
 */
package com.tordenix.rum.android.sdk.h0;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.tordenix.rum.android.sdk.c0.RecordDispatcher;
import com.tordenix.rum.android.sdk.c0.ReplayController;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.capture.sessionreplay.model.PointerInteractionRecord;
import com.tordenix.rum.capture.sessionreplay.model.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Window.Callback interceptor for capturing touch interactions.
 * Delegates most callbacks to the original callback while capturing touch events.
 */
public class WindowCallbackInterceptor implements Window.Callback {

    public static final String TAG = "WindowCallbackInterceptor";
    /**
     * Minimum gap of 16 ms between recorded MOVE events; a MOVE arriving sooner after the last
     * recorded one is dropped.
     */
    public static final long MOVE_THROTTLE_NANOS = 16_000_000L;
    /**
     * Buffered records are sent once 200 ms have passed since the last flush, or since buffering
     * started when no flush has happened yet.
     */
    public static final long FLUSH_IDLE_NANOS = 200_000_000L;

    /**
     * Held weakly so this interceptor does not keep the activity alive; once it is cleared,
     * capture stops and getDensity falls back to 1.0.
     */
    public final WeakReference<Activity> activityRef;
    public final Window.Callback delegate;
    public final ReplayController replayController;
    /**
     * Pointer id to type for pointers currently down: DOWN records add an entry and UP records
     * remove it, and CANCEL emits UP for every pointer in the event.
     */
    public final Map<Integer, PointerInteractionRecord.PointerType> pointerTypes = new HashMap<>();
    /**
     * Elapsed-clock time of the last recorded MOVE; 0 means none yet, which disables throttling
     * for the next MOVE.
     */
    public long lastMoveTimeNanos = 0;
    /**
     * Records waiting for maybeFlush; flushRecords copies and clears it, while reset discards it
     * without sending.
     */
    public final List<Record> pendingRecords = new ArrayList<>();
    public long lastFlushTimeNanos = 0;
    /**
     * Whether the current gesture began inside a touch target; decided when a gesture starts and
     * kept for all its later events.
     */
    public boolean inTouchTarget = false;
    /**
     * True from a gesture's first event until its UP or CANCEL; while false, the next event
     * re-runs the target hit test.
     */
    public boolean touchActive = false;

    public WindowCallbackInterceptor(@NonNull Activity activity,
                                     @NonNull Window.Callback delegate,
                                     @NonNull ReplayController replayController) {
        this.activityRef = new WeakReference<>(activity);
        this.delegate = delegate;
        this.replayController = replayController;
    }

    /**
     * Intercept touch events.
     * Captures data synchronously from a copy, then delegates to the original callback.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Work on a copy so the original event is untouched
        MotionEvent eventCopy;
        try {
            if (ev != null) {
                // The copy is recycled in the finally below even if capture throws, so capture
                // never holds on to it and the caller's event is left unmodified.
                eventCopy = MotionEvent.obtain(ev);
                try {
                    // Sync capture: extract primitives immediately
                    captureTouchEvent(eventCopy);
                } finally {
                    // Always recycle the copy to prevent native memory leaks
                    eventCopy.recycle();
                }
            }
        } catch (Exception e) {
            // Capture failure - continue with delegate
            Logger2.warn(TAG, "Failed to capture touch event safely: %s", e.getMessage());
        }

        // Always delegate to original callback to preserve normal touch handling
        try {
            // Runs after capture, so the event reaches the delegate whether capture succeeded,
            // failed or was skipped because the event was null.
            return delegate.dispatchTouchEvent(ev);
        } catch (NullPointerException error) {
            // Wrapped Window.Callback delegates may enforce non-null contracts;
            // only that NPE is swallowed, any other one is rethrown.
            if (error.getMessage() != null && error.getMessage().contains("Parameter specified as non-null is null")) {
                Logger2.warn(TAG, "Wrapped callback non-null contract NPE, swallowing: %s", error.getMessage());
                return true; // Consider the wrapped callback as handled to avoid double crash
            }
            throw error;
        }
    }

    /**
     * Capture touch event data synchronously.
     * Optimization: don't hold MotionEvent reference (recycle risk).
     * Extract primitives immediately, then return.
     */
    public final void captureTouchEvent(@NonNull MotionEvent event) {
        // Check if replay is active
        if (!replayController.isActive()) {
            // Returns before any gesture state is updated, so nothing is recorded or tracked while
            // replay is inactive.
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        int action = event.getActionMasked();
        // Hit-testing uses raw screen coordinates rounded to whole pixels and happens only at a
        // gesture start: ACTION_DOWN, or any event after an UP or CANCEL. For example, a DOWN
        // outside the target makes the following MOVEs and the UP return early even if they cross
        // into it.
        if (action == MotionEvent.ACTION_DOWN || !touchActive) {
            inTouchTarget = replayController.isInTouchTarget(
                Math.round(event.getRawX()),
                Math.round(event.getRawY())
            );
        }
        // Set after the hit test, so an UP or CANCEL is still judged by the current gesture's
        // target and still recorded.
        touchActive = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!inTouchTarget) {
            return;
        }

        try {
            // Extract data synchronously to avoid recycled MotionEvent
            // Store primitives, not object references
            final java.util.List<Record> records = new java.util.ArrayList<>();

            final int finalAction = event.getActionMasked();
            final int finalPointerCount = event.getPointerCount();
            // For DOWN, UP and their POINTER_ variants the action index names the single pointer
            // that changed; MOVE and CANCEL instead loop over all pointers.
            final int finalActionIndex = event.getActionIndex();

            // Build records from extracted data
            switch (finalAction) {
                case MotionEvent.ACTION_DOWN:
                    records.add(createPointerRecord(event, finalActionIndex,
                        PointerInteractionRecord.PointerEventType.DOWN));
                    break;
                case MotionEvent.ACTION_UP:
                    records.add(createPointerRecord(event, finalActionIndex,
                        PointerInteractionRecord.PointerEventType.UP));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A throttled MOVE returns before maybeFlush, so the idle timeout is not
                    // checked on that event.
                    if (isThrottled()) {
                        Logger2.debug(TAG, "Throttling MOVE event");
                        return;
                    }
                    for (int i = 0; i < finalPointerCount; i++) {
                        records.add(createPointerRecord(event, i,
                            PointerInteractionRecord.PointerEventType.MOVE));
                    }
                    // Updated only when a MOVE is actually recorded, so dropped MOVEs do not
                    // extend the throttle window.
                    lastMoveTimeNanos = Clock.elapsedNanos();
                    break;
                // CANCEL ends every pointer, so each one gets an UP record, which also removes all
                // of them from pointerTypes.
                case MotionEvent.ACTION_CANCEL:
                    for (int i = 0; i < finalPointerCount; i++) {
                        records.add(createPointerRecord(event, i,
                            PointerInteractionRecord.PointerEventType.UP));
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    records.add(createPointerRecord(event, finalActionIndex,
                        PointerInteractionRecord.PointerEventType.DOWN));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    records.add(createPointerRecord(event, finalActionIndex,
                        PointerInteractionRecord.PointerEventType.UP));
                    break;
                // Other actions add nothing but still reach maybeFlush, which can send buffered
                // MOVEs once the idle window has passed.
                default:
                    // Ignore other actions
                    break;
            }

            // Batch flush optimization: accumulate records, flush on idle
            if (!records.isEmpty()) {
                pendingRecords.addAll(records);
            }

            // Decide whether to flush
            maybeFlush(finalAction);
        } catch (Exception e) {
            // Record capture failure should never block normal touch handling
            Logger2.warn(TAG, "Failed to capture touch event: %s", e.getMessage());
        }
    }

    /**
     * Check if MOVE events should be throttled.
     */
    public final boolean isThrottled() {
        // No MOVE recorded since construction or reset, so the first one always passes.
        if (lastMoveTimeNanos == 0) {
            return false;
        }
        long now = Clock.elapsedNanos();
        // Example: last MOVE at 100 ms and now 110 ms gives 10 ms < 16 ms, so the event is
        // dropped; at 116 ms it is recorded.
        return (now - lastMoveTimeNanos) < MOVE_THROTTLE_NANOS;
    }

    /**
     * Decide whether to flush pending records.
     * Flush on: pointer down/up/cancel, idle timeout.
     */
    public final void maybeFlush(final int action) {
        // An empty buffer also leaves lastFlushTimeNanos untouched, so the idle window does not
        // start until something is buffered.
        if (pendingRecords.isEmpty()) {
            return;
        }

        boolean shouldFlush = false;

        // Flush on pointer down and on event completion
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // Gesture boundaries flush at once, sending the DOWN or UP record together with any
            // MOVEs buffered before it.
            shouldFlush = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            shouldFlush = true;
        } else {
            // Flush on idle timeout (200ms)
            long now = Clock.elapsedNanos();
            // With no earlier flush, the first buffered non-boundary event starts the idle window
            // instead of flushing; a later one 200 ms or more after it flushes.
            if (lastFlushTimeNanos == 0) {
                lastFlushTimeNanos = now;
            } else if ((now - lastFlushTimeNanos) >= FLUSH_IDLE_NANOS) {
                // Example: last flush at 1000 ms, a MOVE at 1150 ms keeps buffering, a MOVE at
                // 1210 ms (210 ms later) flushes.
                shouldFlush = true;
            }
        }

        if (shouldFlush) {
            flushRecords();
        }
    }

    /**
     * Flush pending records to replay controller.
     */
    public final void flushRecords() {
        final List<Record> recordsToFlush;
        if (pendingRecords.isEmpty()) {
            return;
        }
        // Copied before clearing so the controller receives a list this class no longer mutates.
        recordsToFlush = new ArrayList<>(pendingRecords);
        pendingRecords.clear();
        // Restarts the idle window that maybeFlush measures.
        lastFlushTimeNanos = Clock.elapsedNanos();
        replayController.addRecords(recordsToFlush, RecordDispatcher.getInstance());
    }

    /**
     * Create pointer interaction record for a specific pointer.
     */
    public final PointerInteractionRecord createPointerRecord(MotionEvent event, int pointerIndex,
            PointerInteractionRecord.PointerEventType eventType) {
        // The record timestamp comes from Clock.currentTime, a separate source from the
        // Clock.elapsedNanos values used for throttle and idle timing.
        long timestamp = Clock.currentTime();
        int pointerId = event.getPointerId(pointerIndex);
        float rawX = getPointerRawX(event, pointerIndex);
        float rawY = getPointerRawY(event, pointerIndex);

        // Convert raw pixels to density-independent pixels (px -> dp)
        float density = getDensity();
        // Example: raw x of 540 px at density 3.0 gives 180; rounding a double yields a long.
        long pixelX = Math.round(rawX / (double) density);
        long pixelY = Math.round(rawY / (double) density);

        // Track pointer types
        PointerInteractionRecord.PointerType pointerType = PointerInteractionRecord.PointerType.TOUCH;
        // Every pointer is recorded as TOUCH; the map only tracks which ids are down.
        if (eventType == PointerInteractionRecord.PointerEventType.DOWN) {
            pointerTypes.put(pointerId, pointerType);
        } else if (eventType == PointerInteractionRecord.PointerEventType.UP) {
            pointerTypes.remove(pointerId);
        }

        return new PointerInteractionRecord(
            timestamp,
            eventType,
            pointerId,
            pointerType,
            pixelX,
            pixelY
        );
    }

    /**
     * Get raw X coordinate for pointer.
     */
    public final float getPointerRawX(MotionEvent event, int pointerIndex) {
        // Raw screen coordinates for the given pointer index rather than view-relative ones,
        // matching the raw coordinates used for the hit test.
        return event.getRawX(pointerIndex);
    }

    /**
     * Get raw Y coordinate for pointer.
     */
    public final float getPointerRawY(MotionEvent event, int pointerIndex) {
        return event.getRawY(pointerIndex);
    }

    /**
     * Get screen density for coordinate conversion.
     */
    public final float getDensity() {
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                float density = activity.getResources().getDisplayMetrics().density;
                // A missing or non-positive density falls back to 1.0, which leaves coordinates in
                // pixels and avoids dividing by zero.
                return density > 0 ? density : 1.0f;
            } catch (Exception e) {
                return 1.0f;
            }
        }
        return 1.0f;
    }

    /**
     * Reset interceptor state.
     */
    public void reset() {
        // Pending records are dropped without being flushed, and both timers are zeroed, so the
        // next MOVE is unthrottled and the next idle window starts fresh.
        pointerTypes.clear();
        lastMoveTimeNanos = 0;
        inTouchTarget = false;
        touchActive = false;
        pendingRecords.clear();
        lastFlushTimeNanos = 0;
    }

    // Delegate all other callbacks to original callback
    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The delegate runs first; the window refresh afterwards is best-effort and its failures
        // are only logged.
        delegate.onWindowFocusChanged(hasFocus);
        // Refresh windows on focus change
        try {
            if (replayController.isActive()) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Refresh happens on both gaining and losing focus, only while replay is
                    // active and the activity is still reachable.
                    replayController.refreshWindows(activity);
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "Failed to refresh windows on focus change: %s", e.getMessage());
        }
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(android.view.MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(android.view.MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    @TargetApi(24)
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        // The TargetApi annotation only affects lint checks; the call is forwarded unchanged.
        delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    @TargetApi(26)
    public void onPointerCaptureChanged(boolean hasCapture) {
        delegate.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    /**
     * Returns the callback given to the constructor, which is final and never replaced.
     */
    public Window.Callback getDelegate() {
        return delegate;
    }
}
