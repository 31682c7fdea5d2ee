/*
 * Stand-in for the crash-reporting SDK's event metadata (a renamed internal, not served): the
 * session, the time in seconds and the custom keys that androidx.camera.core.impl.utils.b_2 kind 27
 * records an error with.
 */
package events

class SessionEvent(@JvmField val sessionId: String, @JvmField val timestampSeconds: Long, @JvmField val customKeys: Map<*, *>)
