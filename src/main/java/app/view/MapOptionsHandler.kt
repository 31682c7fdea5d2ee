/*
 * Runs one of three bodies, chosen by type. Type 0 appends views to a ViewHost. Type 1 fills an
 * a_2 from a TypedArray. Any other value treats obj as a CameraState2 and applies new
 * CameraOptions to it. The state may start an animation, and its observers are pruned afterwards.
 * Each branch casts obj and p1 to its own types, so a mismatched pair throws ClassCastException.
 */
package app.view

import android.animation.ValueAnimator
import android.content.res.TypedArray
import android.view.View
import animation.AnimatorRunner
import camera.AnimatorListener
import camera.AnimatorStarter
import camera.CameraState2
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.gestures.generated.a_2
import com.mapbox.maps.threading.AnimationThreadController
import app.maps.GesturesAnimation

class MapOptionsHandler(val obj: Any?, val type: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // type selects which of the handled bodies runs
        when (type) {
            0 -> {
                val viewList = p1 as ArrayList<View>
                (obj as ViewHost).views.addAll(viewList)
                // The cast above smart-casts obj, so views is read without a second cast.
                return obj.views
            }
            1 -> {
                // Reads the gesture settings from the styled attributes
                val settings = p1 as a_2
                val array = obj as TypedArray
                // Each getBoolean falls back to true when the attribute at its index is unset.
                settings.a = array.getBoolean(43, true)
                settings.b = array.getBoolean(39, true)
                settings.c = array.getBoolean(45, true)
                settings.d = array.getBoolean(47, true)
                settings.e = array.getBoolean(40, true)
                // The stored int is used as an ordinal into values(), so a value outside the
                // enum's range throws. When unset, the default is HORIZONTAL_AND_VERTICAL's
                // ordinal.
                settings.f = GesturesAnimation.values()[array.getInt(
                    46,
                    (GesturesAnimation.HORIZONTAL_AND_VERTICAL).ordinal
                )]
                settings.g = array.getBoolean(31, true)
                settings.h = array.getBoolean(32, true)
                settings.i = array.getBoolean(41, true)
                // j is set only when both indices 33 and 34 have values. If only one is set, j is
                // null rather than a coordinate with a zero component.
                settings.j =
                    if (array.hasValue(33) && array.hasValue(34)) ScreenCoordinate(
                        array.getFloat(33, 0f).toDouble(),
                        array.getFloat(34, 0f).toDouble()
                    ) else null
                settings.k = array.getBoolean(38, true)
                settings.l = array.getBoolean(42, true)
                settings.m = array.getBoolean(44, true)
                settings.n = array.getBoolean(36, true)
                settings.o = array.getBoolean(35, true)
                // This is the only float setting, and it defaults to 1f.
                settings.p = array.getFloat(48, 1f)
                settings.q = array.getBoolean(37, true)

                return Unit
            }
        }
        // Reached for every type other than 0 or 1.
        val cameraOptions = p1 as CameraOptions
        val state = obj as CameraState2
        state.cameraOptions = cameraOptions
        val callbacks = state.observers
        // When the state is not animating, only the options are stored and observers are checked.
        if (state.animating) {
            val transition =
                state.factory.createSet(state.transition.params, cameraOptions)
            transition.addListener(AnimatorListener(state, transition))
            // Any animator left pending is posted with flag 0 and then cleared, so a later call
            // cannot post it again.
            state.pendingAnimator?.let {
                AnimationThreadController.postOnAnimatorThread(
                    AnimatorStarter(
                        it,
                        state,
                        0
                    )
                )
                state.pendingAnimator = null
            }
            // Each child animation goes to runAnimators before the whole set is posted with flag
            // 1.
            for (i in transition.childAnimations) {
                (state.animatorController as AnimatorRunner).runAnimators(i as ValueAnimator)
            }
            AnimationThreadController.postOnAnimatorThread(
                AnimatorStarter(
                    transition,
                    state,
                    1
                )
            )
        }

        // Observers whose shouldNotify returns false for these options are removed from
        // state.observers.
        callbacks.removeAll { !it.shouldNotify(cameraOptions) }
        return Unit
    }
}
