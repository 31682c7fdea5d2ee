/*
 * Stand-in for the firmware management library's upload response (a renamed internal of a BLE
 * library that is not served) that PushHelper kind 8 reads.
 */
package bc

abstract class b_2 : yb.c() {
    abstract val match: Boolean?
    abstract val rc: Int
}
