/*
 * Stand-in for the map SDK's camera animation (a renamed internal, not served) that
 * CameraAnimatorFactory creates: its type and the listener it was made with.
 */
package animator

import animation.CameraAnimationType

class CameraAnimation(val type: CameraAnimationType, val listener: Function1<CameraAnimation, Unit>)
