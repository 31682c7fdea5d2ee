/*
 * Stand-in for a media player library internal (renamed; the served artifacts name theirs
 * otherwise): the package-info flags that ThunkInvoker kind 0 asks with from API 33 on, none set,
 * and the two scan filter settings that the Bluetooth plug-in's scan adds from API 33 on, which
 * leave the filter as it is.
 */
package androidx.media3.exoplayer.video

import android.bluetooth.le.ScanFilter
import android.content.pm.PackageManager

object i {
    @JvmStatic
    fun j(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(0)

    @JvmStatic
    fun f(builder: ScanFilter.Builder): ScanFilter.Builder = builder

    @JvmStatic
    fun z(builder: ScanFilter.Builder): ScanFilter.Builder = builder
}
