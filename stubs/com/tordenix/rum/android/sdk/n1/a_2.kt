/*
 * Stand-in for a renamed RUM SDK hook (not in the tree, not served) that
 * androidx.camera.camera2.impl.h kind 5 posts: a metrics map with its time, reported to its owner
 * (o1.a_2). Nothing in this build creates one; the hook throws.
 */
package com.tordenix.rum.android.sdk.n1

object a_2 {
    @JvmStatic
    fun b(owner: com.tordenix.rum.android.sdk.o1.a_2, metrics: HashMap<*, *>, time: Long): Unit =
        throw UnsupportedOperationException("no such RUM part in this build")
}
