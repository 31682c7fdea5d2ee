/*
 * Stand-in for the firmware management library's blocking call (a renamed internal of a BLE
 * library that is not served) whose error or response PushHelper kind 18 stores before it opens
 * the condition.
 */
package u1

interface Scheduler {
    var error: ub.c?
    var response: yb.c?
    val condition: Any?
}
