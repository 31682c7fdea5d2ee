/*
 * Creates camera animations and posts camera animators to the main thread to start. Both require
 * the runner to be a CameraAnimatorRunner.
 */
package app.util

import android.animation.ValueAnimator

import animation.AnimatorRunner
import animation.CameraAnimationType
import animation.CameraAnimatorRunner
import animation.StartAnimatorsTask
import animator.CameraAnimation
import com.mapbox.maps.threading.AnimationThreadController

internal fun newCameraAnimation(
	runner: AnimatorRunner,
	type: CameraAnimationType,
	listener: Function1<CameraAnimation, Unit>,
): CameraAnimation {
	// The cast only checks the type and throws ClassCastException for any other runner; the runner
	// is not passed to the animation.
	runner as CameraAnimatorRunner
	return CameraAnimation(type, listener)
}

internal fun postCameraAnimators(runner: AnimatorRunner, cameraAnimators: Array<ValueAnimator>) {
	val animatorRunner = runner as CameraAnimatorRunner
	// Posted as a task rather than started inline here.
	AnimationThreadController.postOnMainThread(StartAnimatorsTask(cameraAnimators, animatorRunner, true))
}
