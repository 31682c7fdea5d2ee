/*
 * Stand-ins for the RUM SDK's proxied HTTP session types (renamed internals, not served) that
 * androidx.camera.camera2.impl.ActionRunnable kind 28 and its default kind pass on, and the hook
 * that app.pipeline.DelegatingInvoker kind 26 calls.
 */
package oe

interface ProxySession

interface SurfacePolicy

/** The static hook that app.pipeline.DelegatingInvoker kind 26 hands a cleared state to. */
fun b0(state: Any?): Any? = throw UnsupportedOperationException("no RUM SDK in this build")
