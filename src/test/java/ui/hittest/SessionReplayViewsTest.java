package ui.hittest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.pipeline.SdkContext;
import app.view.TouchEventChain;
import app.view.TouchRoot;
import app.view2.FrameDrawListener;
import androidx.compose.ui.semantics.SemanticsNode;
import drawing.ViewListenerHolder;
import com.posthog.internal.PostHogDateProvider;
import handler.HandlerHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import touch.TouchHandled;
import touch.TouchInterceptor;

@RunWith(RobolectricTestRunner.class)
public class SessionReplayViewsTest {
    @Test
    public void hitTestFindsTheViewUnderTheTouchThroughItsParent() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View button = new View(root.getContext());
        root.addView(button);
        root.layout(0, 0, 200, 200);
        button.layout(10, 10, 60, 60);
        CaptureOwner owner = new CaptureOwner() {
            public SdkContext getConfig() { throw new AssertionError(); }
            public HandlerHolder getHandlerHolder() { throw new AssertionError(); }
            public Map<View, ViewListenerHolder> getDecorViews() { throw new AssertionError(); }
            public boolean getEnabled() { throw new AssertionError(); }
            public boolean isActive() { throw new AssertionError(); }
            public boolean getPending() { throw new AssertionError(); }
            public void setPending(boolean pending) { throw new AssertionError(); }
            public void setActive(boolean active) { throw new AssertionError(); }
            public boolean isUnmasked(SemanticsNode node, View rootView) { throw new AssertionError(); }
            public CaptureMode captureMode(View view, boolean ignoreCapture) {
                return view == root ? CaptureMode.CHILDREN : CaptureMode.NO_CAPTURE;
            }
        };
        assertTrue(new HitTester(owner, root, 20, 20).hitTest(root, 20, 20, false));
        assertFalse(new HitTester(owner, root, 100, 100).hitTest(root, 100, 100, false));
        button.setVisibility(View.INVISIBLE);
        assertFalse(new HitTester(owner, root, 20, 20).hitTest(root, 20, 20, false));
    }

    @Test
    public void touchChainPassesTheEventThroughEachInterceptorInOrderToTheView() {
        List<String> seen = new ArrayList<>();
        View target = new View(RuntimeEnvironment.getApplication());
        target.setOnTouchListener((v, event) -> seen.add("view"));
        TouchInterceptor first = (event, chain) -> { seen.add("first"); return chain.invoke(event); };
        TouchInterceptor second = (event, chain) -> { seen.add("second"); return chain.invoke(event); };
        TouchRoot root = () -> target;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertEquals(TouchHandled.INSTANCE, new TouchEventChain(root, List.of(first, second).iterator()).invoke(down));
        assertEquals(List.of("first", "second", "view"), seen);
    }

    @Test
    public void frameCaptureRunsAtMostOncePerInterval() {
        int[] frames = new int[1];
        Handler main = new Handler(Looper.getMainLooper());
        HandlerHolder holder = () -> main;
        PostHogDateProvider clock = new PostHogDateProvider() {
            public Date currentDate() { return new Date(currentTimeMillis()); }
            public Date addSecondsToCurrentDate(int seconds) { return new Date(currentTimeMillis() + seconds * 1000L); }
            public long currentTimeMillis() { return SystemClock.currentThreadTimeMillis(); }
            public long nanoTime() { return (SystemClock.uptimeMillis() + 10_000) * 1_000_000L; }
        };
        FrameDrawListener listener = new FrameDrawListener(new View(RuntimeEnvironment.getApplication()), holder, clock,
                () -> Unit.INSTANCE, () -> { frames[0]++; return Unit.INSTANCE; });
        listener.onDraw();
        listener.onDraw();
        listener.onDraw();
        assertEquals(1, frames[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, frames[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, frames[0]);
    }
}
