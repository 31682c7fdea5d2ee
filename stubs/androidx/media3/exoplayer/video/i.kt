/*
 * Stand-in for a media player library internal (renamed; the served artifacts name theirs
 * otherwise): the package-info flags that ThunkInvoker kind 0 asks with from API 33 on, none set.
 */
package androidx.media3.exoplayer.video

import android.content.pm.PackageManager

object i {
    @JvmStatic
    fun j(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(0)
}
