/*
 * Stand-ins for an SDK's activity holder and its UI task (renamed internals, not served) that
 * ScaleBarHandler's mode 0 runs on the holder's activity; no SDK of theirs is in this build.
 */
package app.tasks

import android.app.Activity

interface ActivityHolder {
    val activity: Activity?
}

class UiTask(val holder: ActivityHolder, val kind: Int) : Runnable {
    override fun run(): Unit = throw UnsupportedOperationException("no SDK of this task in this build")
}
