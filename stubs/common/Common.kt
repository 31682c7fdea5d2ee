/*
 * Stand-ins for the Google services client's binder proxy and feature list (renamed internals, not
 * served) that telemetry.client's classes extend and return.
 */
package common

import android.os.IBinder
import android.os.IInterface
import binder.BinderProxy
import com.google.android.gms.common.Feature

open class ServiceProxy(binder: IBinder, descriptor: String, val code: Int) : BinderProxy(binder, descriptor), IInterface {
    override fun asBinder(): IBinder = remote
}

object Features {
    @JvmField
    val allFeatures: Array<Feature> = emptyArray()

    @JvmField
    val telemetryFeature: Feature = Feature("CLIENT_TELEMETRY", 1L)
}
