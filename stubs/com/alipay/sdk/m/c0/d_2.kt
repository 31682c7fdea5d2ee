/*
 * Stand-in for an internal of the payment SDK (not served): the activity that ActionRunnable kind 0
 * finishes.
 */
package com.alipay.sdk.m.c0

import android.app.Activity

interface d_2 {
    val a: Activity
}
