/*
 * Stand-in for the analytics SDK's session-replay integration (its Android side, under renamed
 * names in this tree, is not served; the served com.posthog:posthog core queues and sends the
 * snapshots and gives the rrweb record types). analytics.AndroidSdk.start installs it when the
 * config turns session replay on. Once started, each activity that resumes gets, when its decor
 * view is attached, the replay listeners of androidx.camera.camera2.adapter.ResultHandler kind 7
 * (app.view2.FrameDrawListener captures a frame at most once per interval: a full snapshot of the
 * view tree's boxes) and a window callback whose touches run through app.view.TouchEventChain:
 * the integration's interceptor records a touch down or up as a touch interaction where
 * ui.hittest.HitTester finds a touchable view under it, then passes the touch on to the window.
 * Snapshots and touches go to the client as $snapshot events while it is active.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.camera.camera2.adapter.ResultHandler
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import app.view.TouchEventChain
import app.view.TouchRoot
import app.view2.RenderState
import com.posthog.internal.replay.RREvent
import com.posthog.internal.replay.RRFullSnapshotEvent
import com.posthog.internal.replay.RRIncrementalMouseInteractionData
import com.posthog.internal.replay.RRIncrementalMouseInteractionEvent
import com.posthog.internal.replay.RRMouseInteraction
import com.posthog.internal.replay.RRWireframe
import com.posthog.internal.replay.capture
import drawing.ViewListenerHolder
import handler.HandlerHolder
import java.util.WeakHashMap
import touch.TouchHandled
import touch.TouchInterceptor
import touch.TouchResult
import ui.hittest.CaptureMode
import ui.hittest.CaptureOwner
import ui.hittest.HitTester

class SessionReplayIntegration(private val application: Application, override val config: AndroidConfig) :
    CaptureOwner, CrashScanner, Application.ActivityLifecycleCallbacks {
    override val handlerHolder: HandlerHolder = object : HandlerHolder {
        override val handler = Handler(Looper.getMainLooper())
    }
    override val decorViews: MutableMap<View, ViewListenerHolder> = WeakHashMap()
    override val enabled: Boolean get() = config.sessionReplay
    private var client: PostHogClient? = null
    private var started = false

    override fun isActive(): Boolean = started && client?.isActive() == true

    // A start asked for and not yet decided; deactivating stops the capture.
    override var pending = false

    override fun setActive(active: Boolean) {
        if (active) client?.let(::startCapture) else stopCapture()
    }

    // A Compose image is unmasked only by a noMask marker, which the caller reads itself.
    override fun isUnmasked(node: SemanticsNode, rootView: View): Boolean = false

    // A view that takes touches is tested by its bounds, a Compose root by its semantics, any
    // other view through its children.
    override fun captureMode(view: View, ignoreCapture: Boolean): CaptureMode = when {
        view is RootForTest -> CaptureMode.COMPOSE
        view.isClickable || view.isLongClickable -> CaptureMode.NO_CAPTURE
        else -> CaptureMode.CHILDREN
    }

    override fun captureFrame(view: View, renderState: RenderState) {
        if (!isActive()) return
        renderState.sequence++
        renderState.lastUpdateMillis = config.dateProvider.currentTimeMillis()
        send(RRFullSnapshotEvent(listOf(wireframe(view)), 0, 0, renderState.lastUpdateMillis))
    }

    private fun wireframe(view: View): RRWireframe {
        val location = IntArray(2).also(view::getLocationInWindow)
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).map(group::getChildAt).filter { it.visibility == View.VISIBLE }.map(::wireframe)
        }
        return RRWireframe(System.identityHashCode(view), location[0], location[1], view.width, view.height, children, "div")
    }

    private fun send(event: RREvent) {
        client?.let { listOf(event).capture(it) }
    }

    override fun startCapture(postHog: PostHogClient) {
        client = postHog
        if (enabled && !started) {
            started = true
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    override fun onActiveChanged(active: Boolean) {
        if (active) client?.let(::startCapture)
    }

    override fun stopCapture() {
        if (!started) return
        started = false
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        // Runs once the decor view is attached, where kind 7 puts its draw listener.
        decorView.post {
            if (started && decorView !in decorViews) {
                window.callback = TouchWindow(window.callback, decorView)
                ResultHandler(7, this, window)(decorView)
            }
        }
    }

    /** The window's callback, whose touches go through the interceptors before the window's own. */
    private inner class TouchWindow(private val delegate: Window.Callback, override val targetView: View) :
        Window.Callback by delegate, TouchRoot {
        private var dispatching = false

        // Window.Callback's default methods, which delegation leaves out.
        override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>, menu: Menu?, deviceId: Int) =
            delegate.onProvideKeyboardShortcuts(data, menu, deviceId)

        override fun onPointerCaptureChanged(hasCapture: Boolean) = delegate.onPointerCaptureChanged(hasCapture)

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // The target view hands the touch back to this callback: then it goes to the window's own.
            if (dispatching) return delegate.dispatchTouchEvent(event)
            dispatching = true
            try {
                return TouchEventChain(this, listOf(TouchInterceptor(::recordTouch)).iterator())(event) == TouchHandled
            } finally {
                dispatching = false
            }
        }

        private fun recordTouch(event: MotionEvent, chain: (MotionEvent) -> TouchResult): TouchResult {
            val type = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> RRMouseInteraction.TouchStart
                MotionEvent.ACTION_UP -> RRMouseInteraction.TouchEnd
                else -> null
            }
            if (type != null && isActive() && HitTester(this@SessionReplayIntegration, targetView, event.x, event.y)
                    .hitTest(targetView, event.x, event.y, false)) {
                val data = RRIncrementalMouseInteractionData(System.identityHashCode(targetView), type, event.x.toInt(), event.y.toInt())
                send(RRIncrementalMouseInteractionEvent(data, config.dateProvider.currentTimeMillis()))
            }
            return chain(event)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
