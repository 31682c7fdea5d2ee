/*
 * Redraws a scale bar from messages on a Looper, in one of two modes set by the constructor. With
 * an ActivityHolder (mode 0), dispatchMessage turns every message into a UiTask run on the
 * holder's activity, and handleMessage is never reached; if the activity is null the message is
 * dropped. With only a Looper (mode 1), target must be set to a WeakReference to a ScaleBarImpl
 * before messages arrive, and what 0 invalidates it while what 1 draws and reschedules itself.
 */
package app.tasks

import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.mapbox.maps.plugin.scalebar.ScaleBarImpl
import java.lang.ref.WeakReference

class ScaleBarHandler : Handler {

    var target: Any? = null
    val mode: Int

    constructor(looper: Looper) : super(looper) {
        mode = 1
    }

    constructor(holder: ActivityHolder, looper: Looper) : super(looper) {
        mode = 0
        target = holder
    }

    override fun dispatchMessage(message: Message) {
        when (mode) {
            0 -> {
                val activityHolder = target as ActivityHolder
                val activity = activityHolder.activity
                activity?.runOnUiThread(UiTask(activityHolder, 1))
            }

            else -> super.dispatchMessage(message)
        }
    }

    override fun handleMessage(message: Message) {
        when (mode) {
            1 -> {
                // If the ScaleBarImpl has been collected, the message is dropped and what 1 is not
                // sent again, so the redraw loop stops.
                val impl = (target as WeakReference<*>).get() as ScaleBarImpl?
                impl?.run {
                    when (message.what) {
                        0 -> invalidate()
                        1 -> {
                            val canvas: Canvas? = l
                            // With no canvas in l yet, the bar is only invalidated, but the loop
                            // still reschedules below.
                            if (canvas == null) {
                                invalidate()
                            } else {
                                draw(canvas)
                            }
                            // Keeps redrawing at the configured interval.
                            sendEmptyMessageDelayed(1, settings.p)
                        }
                    }
                }
            }

            else -> super.handleMessage(message)
        }
    }
}
