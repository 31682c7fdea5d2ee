/*
 * Stand-in for the firmware management library's bootloader information response (a renamed
 * internal of a BLE library that is not served) that PushHelper's default kind reads.
 */
package zb

abstract class a_2 : yb.c() {
    abstract val mode: Int
    abstract val noDowngrade: Boolean
}
