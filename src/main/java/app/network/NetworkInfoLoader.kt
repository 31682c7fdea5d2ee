/*
 * Loads one of the two values that NetworkMonitor keeps lazily, chosen by kind. Kind 0 describes
 * the connection: whether the active network goes over Wi-Fi or cellular, and the carrier name that
 * the monitor's startup task fetched (null until then). Any other kind describes the app and the
 * device: name, version and build from the monitor's package info, maker, model, OS version and
 * whether this is an emulator.
 */
package app.network

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkInfoLoader(val monitor: NetworkMonitor, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val connectivity = monitor.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
            mapOf(
                "\$network_wifi" to (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true),
                "\$network_cellular" to (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true),
                "\$network_carrier" to monitor.networkName,
            )
        }
        else -> {
            val packageInfo = monitor.cachePreferences() as PackageInfo?
            mapOf(
                "\$app_name" to monitor.context.applicationInfo.loadLabel(monitor.context.packageManager).toString(),
                "\$app_version" to packageInfo?.versionName,
                "\$app_build" to packageInfo?.longVersionCode,
                "\$app_namespace" to monitor.context.packageName,
                "\$device_manufacturer" to Build.MANUFACTURER,
                "\$device_model" to Build.MODEL,
                "\$os_name" to "Android",
                "\$os_version" to Build.VERSION.RELEASE,
                "\$is_emulator" to NetworkMonitor.isEmulator(),
            )
        }
    }
}
