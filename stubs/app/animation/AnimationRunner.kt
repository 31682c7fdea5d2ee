/*
 * Stand-in for the map SDK's animation runner (a renamed internal, not served) whose listener
 * DispatchTask kind 1 attaches to an animator set.
 */
package app.animation

import android.animation.Animator

interface AnimationRunner {
    val animatorListener: Animator.AnimatorListener
}
