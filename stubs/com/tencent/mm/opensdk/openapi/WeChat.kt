/*
 * Stand-ins for the WeChat open SDK's API and its factory (not served), as DirectPayPlugin calls
 * them. No WeChat app is on this device: registering fails, the app is not installed and no
 * request is sent, so nothing is ever paid.
 */
package com.tencent.mm.opensdk.openapi

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq

interface IWXAPI {
    fun registerApp(appId: String): Boolean

    fun isWXAppInstalled(): Boolean

    fun sendReq(request: PayReq): Boolean
}

object WXAPIFactory {
    @JvmStatic
    fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI = object : IWXAPI {
        override fun registerApp(appId: String) = false

        override fun isWXAppInstalled() = false

        override fun sendReq(request: PayReq) = false
    }
}
