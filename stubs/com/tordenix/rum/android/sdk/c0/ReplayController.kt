/*
 * Stand-in for the RUM SDK's session-replay controller (not in the tree, not served), installed
 * by the agent as the capture "sessionreplay". While installed and the session is sampled it is
 * active: each activity that resumes gets its window callback wrapped by
 * WindowCallbackInterceptor, a touch counts when it lands on a window of the app
 * (WindowViewCollector), the records it hands over are stored by RecordStorageManager, and when a
 * view ends the batch gets a view-end record and is written. Each batch file that is ready (those
 * left by an earlier run too) is uploaded by the agent and then deleted: the storage's ready-file
 * listener is app.callbacks.CallbackForwarder, which hands the file to the hook `a`.
 */
package com.tordenix.rum.android.sdk.c0

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import app.callbacks.CallbackForwarder
import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.capture.BaseCapture
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.h0.WindowCallbackInterceptor
import com.tordenix.rum.android.sdk.h0.WindowViewCollector
import com.tordenix.rum.android.sdk.install.InstallConfig
import com.tordenix.rum.android.sdk.session.SessionInfo
import com.tordenix.rum.android.sdk.storage.RecordStorageManager
import com.tordenix.rum.android.sdk.time.Clock
import com.tordenix.rum.capture.sessionreplay.model.Record
import com.tordenix.rum.capture.sessionreplay.model.ViewEndRecord
import java.io.File

class ReplayController(rumAgent: RumAgent, config: CaptureConfig) : BaseCapture(rumAgent, config), Application.ActivityLifecycleCallbacks {
    @Volatile
    private var storage: RecordStorageManager? = null

    override fun captureName() = "sessionreplay"

    override fun captureType() = "replay"

    override fun onInstall(installConfig: InstallConfig?) {
        val storage = RecordStorageManager(agent.context, agent.appId, SessionInfo.sessionId)
        this.storage = storage
        storage.setListener(CallbackForwarder(this, 0))
        storage.listReadyFiles().forEach { file -> a(this, file) }
        (agent.context as Application).registerActivityLifecycleCallbacks(this)
        installed = this
    }

    override fun onUninstall(installConfig: InstallConfig?) {
        (agent.context as Application).unregisterActivityLifecycleCallbacks(this)
        storage?.forceFlush()
        storage = null
        if (installed === this) installed = null
    }

    fun isActive() = storage != null && SessionInfo.sampled

    fun isInTouchTarget(x: Int, y: Int): Boolean {
        val views = WindowViewCollector.getWindowViews1().ifEmpty { runCatching { WindowViewCollector.reflectWindowViews() }.getOrDefault(emptyList()) }
        return views.any { it.isShown && Rect().apply { it.getGlobalVisibleRect(this) }.contains(x, y) }
    }

    fun addRecords(records: List<Record>, dispatcher: RecordDispatcher) {
        val storage = storage ?: return
        dispatcher.sessionId?.let { storage.changeSessionId(it) }
        storage.writeRecords(records, dispatcher)
    }

    fun refreshWindows(activity: Activity) {
        val window = activity.window ?: return
        val callback = window.callback
        if (callback != null && callback !is WindowCallbackInterceptor) {
            window.callback = WindowCallbackInterceptor(activity, callback, this)
        }
    }

    private fun upload(file: File) {
        val storage = storage ?: return
        agent.upload(file) { storage.deleteFile(file) }
    }

    private fun onViewEnd() {
        storage?.apply {
            appendViewEnd(ViewEndRecord(Clock.currentTime()))
            forceFlush()
        }
    }

    override fun onActivityResumed(activity: Activity) = refreshWindows(activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @Volatile
        private var installed: ReplayController? = null

        /** A RUM view ended: the batch of the installed controller is closed and written. */
        @JvmStatic
        fun viewEnded() {
            installed?.onViewEnd()
        }

        /** A batch file is ready: the agent uploads it, then it is deleted. */
        @JvmStatic
        fun a(controller: ReplayController, file: File) = controller.upload(file)
    }
}
