/*
 * Stand-in for the push SDK's messaging entry class. The served artifact holds none of the members
 * that DispatchRunnable kind 1 calls under these names (d, h, g and the flag k), so only they are
 * declared here, with the instance and token that app.codec.TaskDispatcher kind 24 asks for.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

abstract class FirebaseMessaging {
    @JvmField
    var k = false

    abstract fun d(): Any?

    abstract fun h(token: Any?): Boolean

    abstract fun g(delaySeconds: Long)

    abstract val token: Task<String>

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging = throw UnsupportedOperationException("no Firebase in this build")
    }
}
