/*
 * Stand-in for the push SDK's cloud message (not served): the intent it arrived in.
 */
package com.google.android.gms.cloudmessaging

import android.content.Intent

class CloudMessage(@JvmField val a: Intent)
