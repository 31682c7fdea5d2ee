/*
 * Stand-in for the Google services client base class as the app's copy names it (a renamed
 * internal; the served AARs name theirs otherwise): the constructor and members that
 * telemetry.client.TelemetryClient overrides, and i(), the connected service that MultiTaskHolder
 * sends on. No Google services connect in this build, so i() fails as a client that is not
 * connected does.
 */
package com.google.android.gms.common.internal

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import api.ApiClientEntry
import com.google.android.gms.common.Feature
import config.ComponentResolver

abstract class a_2(
    context: Context?,
    looper: Looper?,
    serviceId: Int,
    resolver: ComponentResolver?,
    firstEntry: ApiClientEntry?,
    secondEntry: ApiClientEntry?,
    flags: Int,
) {
    abstract fun c(): Int

    abstract fun d(binder: IBinder?): IInterface?

    abstract fun f(): Array<Feature>?

    open fun g(): Bundle = Bundle()

    abstract fun j(): String

    abstract fun k(): String

    abstract fun l(): Boolean

    fun i(): IInterface = throw IllegalStateException("No Google services client is connected in this build.")

    /** The scopes the client asks for; none in this build. */
    @JvmField
    val x: Set<Any?> = emptySet()

    fun b(): Boolean = false

    fun e() {
    }

    fun h(accessor: IInterface?, scopes: Set<*>?): Unit = throw IllegalStateException("No Google services client is connected in this build.")
}
