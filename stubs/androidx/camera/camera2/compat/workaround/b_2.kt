/*
 * Stand-in for a renamed multi-kind helper (not served) that QueueFactory passes as the snapshots
 * queue's last part; nothing runs it in this build.
 */
package androidx.camera.camera2.compat.workaround

class b_2(val kind: Int)
