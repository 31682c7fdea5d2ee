/*
 * Stand-in for the firmware management library's response callback (a renamed internal of a BLE
 * library that is not served) that PushHelper implements.
 */
package lb

interface b_2 {
    fun f(response: yb.c)

    fun c(error: ub.c)
}
