/*
 * Stand-in for the camera pipe's capture request and its listener (not served): the types that
 * app.codec.DispatchRunnable kind 5 casts to. Nothing in this build creates a request.
 */
package androidx.camera.camera2.pipe

interface Request {
    interface Listener
}
