/*
 * Stand-in for an identifier SDK's listener (a renamed internal, not served) that
 * DeviceIdentityManager implements.
 */
package identity

interface IdentityListener
