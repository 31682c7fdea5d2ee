/*
 * Stand-in for an identifier SDK's reflected device identifier provider (renamed, not served):
 * the provider class, instance and method. No device identifier provider is on this host, so all
 * stay null.
 */
package oaid

import java.lang.reflect.Method

object OaidReflection {
    var providerClass: Class<*>? = null
    var provider: Any? = null
    var oaidMethod: Method? = null
}
