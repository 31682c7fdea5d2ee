/*
 * Stand-in for the Google services Cronet provider installer (not served) that
 * app.util2.TaskRunnable kind 5 installs with. No Google Play services are in this build, so the
 * install fails.
 */
package com.google.android.gms.net

import android.content.Context

object CronetProviderInstaller {
    @JvmStatic
    fun zzc(context: Context): Unit = throw IllegalStateException("No Google Play services in this build")
}
