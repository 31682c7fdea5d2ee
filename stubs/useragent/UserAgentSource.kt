/*
 * Stand-in for the push SDK's user-agent source (a renamed internal, not served) that
 * DeviceIdentityManager's request role reads.
 */
package useragent

interface UserAgentSource {
    fun getUserAgent(): String
}
