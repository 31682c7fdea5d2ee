/*
 * Stand-ins for the map SDK's camera animator runner (renamed internals, not served) that
 * CameraAnimatorFactory and MapOptionsHandler hand camera animators to, and the task that hands
 * them over on the main thread.
 */
package animation

import android.animation.ValueAnimator

interface AnimatorRunner {
    fun runAnimators(animator: ValueAnimator)
}

interface CameraAnimatorRunner : AnimatorRunner

enum class CameraAnimationType

class StartAnimatorsTask(
    val animators: Array<ValueAnimator>,
    val runner: CameraAnimatorRunner,
    val start: Boolean,
) : Runnable {
    override fun run() {
        animators.forEach(runner::runAnimators)
        if (start) animators.forEach { it.start() }
    }
}
