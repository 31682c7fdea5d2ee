/*
 * Stand-in for an SDK's dispatch callback (a renamed internal, not served) that
 * DeviceIdentityManager's transfer role hands to its start task.
 */
package callback

class DispatchCallback(val target: Any?, val first: String, val second: String, val kind: Int)
