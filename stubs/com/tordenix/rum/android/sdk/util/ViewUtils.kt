/*
 * Stand-in for the RUM SDK's view helper (not in the tree, not served): a view's identity, its
 * class name with its identity hash, the same for the view's whole life.
 */
package com.tordenix.rum.android.sdk.util

import android.view.View

object ViewUtils {
    @JvmStatic
    fun getIdentity(view: View?): String? = view?.let { it.javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(it)) }
}
