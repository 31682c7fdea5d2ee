/*
 * Stand-in for the WeChat open SDK's payment request (not served): the fields DirectPayPlugin
 * fills. No payment SDK is in this build.
 */
package com.tencent.mm.opensdk.modelpay

class PayReq {
    @JvmField var appId: String? = null
    @JvmField var partnerId: String? = null
    @JvmField var prepayId: String? = null
    @JvmField var packageValue: String? = null
    @JvmField var nonceStr: String? = null
    @JvmField var timeStamp: String? = null
    @JvmField var sign: String? = null
}
