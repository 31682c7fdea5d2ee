/*
 * Stand-ins for the RUM SDK's proxied HTTP session types (renamed internals, not served) that
 * androidx.camera.camera2.impl.ActionRunnable kind 28 and its default kind pass on.
 */
package oe

interface ProxySession

interface SurfacePolicy
