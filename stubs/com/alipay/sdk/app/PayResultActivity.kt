/*
 * Stand-in for the payment SDK's result activity (not served) that ActionRunnable kind 16 finishes.
 * No payment SDK is in this build.
 */
package com.alipay.sdk.app

import android.app.Activity

open class PayResultActivity : Activity()
