/*
 * Stand-in for the device-management library's response callback (a renamed internal, not served):
 * a request's response or its error, once.
 */
package lb

interface b_2 {
    fun f(response: yb.c)

    fun c(error: ub.c)
}
