/*
 * Stand-ins for the map SDK's camera transition state (renamed internals, not served) that
 * MapOptionsHandler applies camera options to: the target options, the observers asked whether
 * they still want options, whether changes animate, the factory of a transition's animator set and
 * the set still running. A new set cancels the running one (flag 0) and starts (flag 1).
 */
package camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.mapbox.maps.CameraOptions

interface CameraObserver {
    fun shouldNotify(options: CameraOptions): Boolean
}

interface TransitionFactory {
    fun createSet(params: Any?, options: CameraOptions): AnimatorSet
}

class CameraTransition(val params: Any?)

class CameraState2(
    val factory: TransitionFactory,
    val transition: CameraTransition,
    val animatorController: Any,
    var animating: Boolean,
) {
    var cameraOptions: CameraOptions? = null
    val observers = ArrayList<CameraObserver>()
    var pendingAnimator: Animator? = null
}

/** Keeps [set] as the state's running animator from its start to its end. */
class AnimatorListener(val state: CameraState2, val set: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        state.pendingAnimator = set
    }

    override fun onAnimationEnd(animation: Animator) {
        if (state.pendingAnimator === set) state.pendingAnimator = null
    }
}

class AnimatorStarter(val animator: Animator, val state: CameraState2, val flag: Int) : Runnable {
    override fun run() {
        if (flag == 1) animator.start() else animator.cancel()
    }
}
