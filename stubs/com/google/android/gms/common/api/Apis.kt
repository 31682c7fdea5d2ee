/*
 * Stand-ins for the Google API client's API description, client key, options, settings and
 * callbacks (renamed internals, not served) that telemetry.client's APIs and clients are built
 * from, and the client type that app.util2.TaskRunnable kind 2 signs in. No Google services are
 * in this build: a call sent through i throws.
 */
package com.google.android.gms.common.api

import android.app.Activity
import android.content.Context
import api.ApiClientEntry
import builders.ClientBuilder

class e(val name: String, val builder: ClientBuilder, val key: d_2)

open class d_2

interface b_2

interface h {
    companion object {
        /** The default settings, as app.util2.VisionClientHolder builds its client with them. */
        @JvmField
        val c: h = object : h {}
    }
}

/** A connected API client: whether it needs sign-in, and its disconnect. */
interface c {
    fun b(): Boolean

    fun a(reason: String)
}

interface j : ApiClientEntry

interface k_2 : ApiClientEntry

open class i(context: Context?, activity: Activity?, val api: e, val options: b_2?, val settings: h?) {
    fun e(method: Int, request: Any?): tasks.ApiTask =
        throw UnsupportedOperationException("No Google services client is connected in this build.")
}
