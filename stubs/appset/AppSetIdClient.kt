/*
 * Stand-in for an identifier SDK's cached answer (a renamed internal, not served) that
 * DeviceIdentityManager's querySupport keeps: the provider version and the answer for it.
 */
package appset

class AppSetIdClient(kind: Int, flag: Boolean) {
    var cachedVersion: Any? = null
    var cachedResult: Any? = null

    fun hasCache(): Boolean = cachedResult != null
}
