/*
 * The one registered WeChat API that DirectPayPlugin's calls share; null until wechatRegister has
 * succeeded.
 */
package app.util

import com.tencent.mm.opensdk.openapi.IWXAPI

object WeChatApiHolder {
    @JvmField
    var api: IWXAPI? = null
}
