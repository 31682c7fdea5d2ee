/*
 * Stand-in for the RUM SDK's proxying HTTP event listener (not in the tree, not served): the static
 * hooks that BackgroundTask kinds 8 to 11 and its default kind forward HTTP call events to, and
 * those that androidx.camera.camera2.impl.ActionRunnable kind 28 and its default kind forward proxy
 * events to. The RUM SDK is not in this build.
 */
package com.tordenix.rum.android.sdk.okhttp

import okhttp3.Call
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import oe.ProxySession
import oe.SurfacePolicy
import java.net.InetSocketAddress
import java.net.Proxy

abstract class d_2 {
    companion object {
        @JvmStatic
        fun p(listener: d_2, call: Call, request: Request): Unit = throw UnsupportedOperationException("no RUM SDK in this build")

        @JvmStatic
        fun g(listener: d_2, call: Call, response: Response): Unit = throw UnsupportedOperationException("no RUM SDK in this build")

        @JvmStatic
        fun i(listener: d_2, call: Call, handshake: Handshake): Unit = throw UnsupportedOperationException("no RUM SDK in this build")

        @JvmStatic
        fun v(listener: d_2, call: Call, hostName: String): Unit = throw UnsupportedOperationException("no RUM SDK in this build")

        @JvmStatic
        fun o(listener: d_2, call: Call, url: HttpUrl): Unit = throw UnsupportedOperationException("no RUM SDK in this build")

        @JvmStatic
        fun c(listener: d_2, session: ProxySession, policy: SurfacePolicy, values: List<*>): Unit = throw UnsupportedOperationException("no RUM SDK in this build")

        @JvmStatic
        fun s(listener: d_2, session: ProxySession, address: InetSocketAddress, proxy: Proxy): Unit = throw UnsupportedOperationException("no RUM SDK in this build")
    }
}
