/*
 * Stand-in for the firmware management library's transport scheme (a renamed internal of a BLE
 * library that is not served) that PushHelper's packet buffer reads the message length by.
 */
package lb

enum class e {
    BLE,
}
