/*
 * Stand-in for a lifecycle callback receiver (a renamed internal, not served) that
 * app.task.TaskRunnable code 3 replays callbacks to.
 */
package app.lifecycle

import android.os.Bundle

interface ResultHandler {
    fun onResultBundle(bundle: Bundle?)

    fun onStart()

    fun onResume()

    fun onStop()

    fun onDestroy()
}
