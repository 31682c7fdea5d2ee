/*
 * Stand-in for a renamed multi-kind section (not served; media3-common holds no such class) that
 * androidx.camera.camera2.impl.e kind 1 queues when no network is connected: kind 2 reschedules
 * the request. Nothing in this build runs it.
 */
package androidx.media3.common

class f(val controller: Any?, val token: Any?, val attempt: Int, val kind: Int)
