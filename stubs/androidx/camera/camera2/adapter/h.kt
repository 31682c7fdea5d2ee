/*
 * Stand-in for a renamed multi-kind helper (not served) that QueueFactory passes as the logs
 * queue's flush, with the API and the lazy replay settings; nothing runs it in this build.
 */
package androidx.camera.camera2.adapter

class h(val kind: Int, val api: Any, val settings: Lazy<*>)
