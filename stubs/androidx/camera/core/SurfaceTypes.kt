/*
 * Stand-ins for the camera library's camera state, session configuration and surface output (not
 * served; the surface request is in CameraCore.kt): the types that app.codec.DispatchRunnable kinds 3 and 10 to 12 cast to.
 * Nothing in this build creates one.
 */
package androidx.camera.core

interface CameraState

interface SessionConfig

interface SurfaceOutput
