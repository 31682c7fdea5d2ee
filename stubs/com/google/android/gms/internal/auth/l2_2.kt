/*
 * Stand-in for the location SDK's status callback binder (a renamed internal, not served) that
 * MultiTaskHolder kind 3 sends with its request.
 */
package com.google.android.gms.internal.auth

import android.os.Binder

class l2_2(val callback: Any?) : Binder()
