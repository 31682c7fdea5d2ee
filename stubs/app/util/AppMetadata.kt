/*
 * Stand-in for the analytics SDK's package helper (a renamed internal, not served): the app's own
 * ApplicationInfo with its manifest meta-data, which app.codec.TaskDispatcher kind 24 reads.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object AppMetadata {
    fun applicationInfo(context: Context): ApplicationInfo =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
}
