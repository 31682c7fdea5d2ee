/*
 * Stand-in for an SDK's dispatch callback (a renamed internal, not served) that
 * DeviceIdentityManager's transfer role hands to its start task.
 */
package callback

class DispatchCallback(target: Any?, first: String, second: String, kind: Int)
