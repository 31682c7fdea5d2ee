/*
 * Stand-in for the payment SDK's multi-kind bridge callback (a renamed internal, not served) that
 * NetworkAvailableCallback builds as kind 12 around itself.
 */
package tasks

class BridgeTask(val kind: Int, val owner: Any?, val flag: Boolean, val target: Any?)
