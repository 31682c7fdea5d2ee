/*
 * Stand-in for the payment SDK's pay task (not served) that androidx.camera.camera2.impl.ActionRunnable
 * kind 27 runs an order with. No payment SDK is in this build: no order is sent and nothing is
 * paid, and the result says so.
 */
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String>? =
        mapOf("resultStatus" to "unpaid", "memo" to "payment SDK not installed", "result" to "")

    companion object {
        /** The pay step that app.task.TaskRunnable's default code hands on to. */
        @JvmStatic
        fun a(task: PayTask, state: app.payment.ActivityState, orderInfo: String): Unit =
            throw UnsupportedOperationException("No payment SDK in this build")
    }
}
