/*
 * Stand-ins for two renamed classes of the Kotlin runtime (app.lazy is its renamed package) that
 * the camera pipe's debug and device hooks take in CameraDispatchFunction kinds 5 to 8; which
 * classes they are is not known, and nothing in this build creates them.
 */
package app.lazy

interface k_2

interface t_2
