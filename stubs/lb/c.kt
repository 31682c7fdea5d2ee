/*
 * Stand-in for the firmware management library's return-code lookup (a renamed internal of a BLE
 * library that is not served) that PushHelper kind 8 calls; no job of this build uploads an image.
 */
package lb

object c {
    @JvmStatic
    fun b(rc: Int): Any? = throw UnsupportedOperationException("no firmware management library in this build")
}
